/*
 * Drives the exchange-good detail screen through redemption against BackendRule's backend. Each
 * test logs user 1001 in and opens the screen by "Goods_id" or by a "goodsBean" built from a store
 * row. It then taps pay, answers the spec dialog and the address chooser, and checks the
 * exchange_orders, prize_orders, user and good rows. The chooser's answer is fed back with result
 * code 2 and a "dataBean" extra holding an address bean made from the store's address row.
 */
package com.zennoria.yzjapplication.exchange;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.activity.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Redeeming an exchange good (paid with exchange vouchers), opened with "Goods_id" as RouteUtils and Vip_RecycleAdapter do. RouteUtils group. */
@RunWith(RobolectricTestRunner.class)
public class ExChange_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void redeemAGoodToTheChosenAddress() throws Exception {
        Map<String, Object> user = AccountSteps.loggedIn(server, "1001");
        // A known balance lets the deduction be checked to the cent below.
        user.put("shop_money", "50.00");
        Map<String, Object> good = server.backend.store.find("exchange_goods", "goods_id", "5004");
        // sales_num before the redemption, read as text and parsed, for comparison with the count
        // afterwards.
        int redeemed = Integer.parseInt(String.valueOf(good.get("sales_num")));
        Intent intent = new Intent(RuntimeEnvironment.application, ExChange_GoodsDetailActivity.class).putExtra("Goods_id", "5004");
        ExChange_GoodsDetailActivity screen = Robolectric.buildActivity(ExChange_GoodsDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tx_goods_name);
        // The name appears once the detail request returns, which marks the screen as loaded
        // before pay is tapped.
        BackendRule.waitFor(() -> name.getText().toString().contains("纸巾礼盒"));

        Tap.tap(screen.findViewById(R.id.tx_pay));
        // Pay starts the address list for a result instead of placing the order at once.
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Ex_Locat_ListActivity.class.getName(), choose.getComponent().getClassName());
        Gson gson = new Gson();
        Ex_Locat_List_Bean.DataBean address = gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", "7001")), Ex_Locat_List_Bean.DataBean.class);
        // Result code 2 with the "dataBean" extra is the answer the screen handles, and the order
        // request follows from it.
        shadowOf(screen).receiveResult(choose, 2, new Intent().putExtra("dataBean", address));
        BackendRule.waitFor(() -> "领取成功，我们会尽快发货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Ex_Order_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // exchange_orders must hold two rows for good 5004 after this redemption.
        assertEquals(2, server.backend.store.where("exchange_orders", "goods_id", "5004").size());
        // paid with the good's money_price in exchange vouchers, and counted as redeemed once more
        assertEquals(new java.math.BigDecimal("50.00").subtract(new java.math.BigDecimal((String) good.get("money_price"))),
                new java.math.BigDecimal((String) user.get("shop_money")));
        // sales_num is stored as a string, so the expected count is turned into one too; for
        // example 7 becomes "8".
        assertEquals(String.valueOf(redeemed + 1), good.get("sales_num"));
        // the chosen address is stored with the new order's number
        java.util.List<Map<String, Object>> orders = server.backend.store.where("exchange_orders", "goods_id", "5004");
        // The address row is found by the order_sn of the newest order for this good.
        Map<String, Object> sent = server.backend.store.find("prize_orders", "order_sn", orders.get(orders.size() - 1).get("order_sn"));
        assertEquals(address.getShipping_address(), sent.get("address"));
    }

    /** A good with specs (as the mall's grid opens it, "goodsBean"): the pay button asks for the spec first, then the address; the order keeps the spec. */
    @Test
    public void redeemAGoodWithASpec() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Gson gson = new Gson();
        com.zennoria.yzjapplication.bean.Exchange_Goods_Bean.DataBeanX.DataBean good = gson.fromJson(
                gson.toJson(server.backend.store.find("exchange_goods", "goods_id", "5001")), com.zennoria.yzjapplication.bean.Exchange_Goods_Bean.DataBeanX.DataBean.class);
        // This time the screen gets the whole bean under "goodsBean" instead of an id.
        Intent intent = new Intent(RuntimeEnvironment.application, ExChange_GoodsDetailActivity.class).putExtra("goodsBean", good);
        ExChange_GoodsDetailActivity screen = Robolectric.buildActivity(ExChange_GoodsDetailActivity.class, intent).setup().get();

        Tap.tap(screen.findViewById(R.id.tx_pay));
        android.app.Dialog specs = ShadowDialog.getLatestDialog();
        // With specs present, pay opens an AttrDialog before any address step.
        assertEquals(com.zennoria.yzjapplication.custom.AttrDialog.class, specs.getClass());
        android.widget.ListView groups = specs.findViewById(R.id.attr_list);
        // The first spec group's view is built from the adapter, and its grid holds that group's
        // options.
        android.view.View group = groups.getAdapter().getView(0, null, groups);
        android.widget.GridView options = group.findViewById(R.id.gridview_meua);
        // Clicks the option at position 1 of the first group, which the later assertions expect to
        // be 黑色.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Tap.tap(specs.findViewById(R.id.tx_ok));
        assertEquals("黑色", ((TextView) screen.findViewById(R.id.tx_ed_attr)).getText().toString());

        // Confirming the spec then starts the address list without a second pay tap.
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Ex_Locat_ListActivity.class.getName(), choose.getComponent().getClassName());
        Ex_Locat_List_Bean.DataBean address = gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", "7001")), Ex_Locat_List_Bean.DataBean.class);
        shadowOf(screen).receiveResult(choose, 2, new Intent().putExtra("dataBean", address));
        BackendRule.waitFor(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Ex_Order_Activity.class.getName());
        });
        // Takes the last exchange_orders row of good 5001 placed by user 1001; if none matches,
        // order stays null and the assertion below throws.
        Map<String, Object> order = null;
        for (Map<String, Object> row : server.backend.store.where("exchange_orders", "goods_id", "5001")) {
            if ("1001".equals(row.get("user_id"))) order = row;
        }
        // The spec is stored in the form {group:option}.
        assertEquals("{颜色:黑色}", order.get("goods_attr"));
    }

    /** A spec chosen for one good is not sent with another good then picked from the related grid. */
    @Test
    public void aSpecStaysWithItsGood() throws Exception {
        Map<String, Object> user = AccountSteps.loggedIn(server, "1001");
        user.put("shop_money", "50.00");
        Gson gson = new Gson();
        com.zennoria.yzjapplication.bean.Exchange_Goods_Bean.DataBeanX.DataBean good = gson.fromJson(
                gson.toJson(server.backend.store.find("exchange_goods", "goods_id", "5001")), com.zennoria.yzjapplication.bean.Exchange_Goods_Bean.DataBeanX.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.application, ExChange_GoodsDetailActivity.class).putExtra("goodsBean", good);
        ExChange_GoodsDetailActivity screen = Robolectric.buildActivity(ExChange_GoodsDetailActivity.class, intent).setup().get();
        // Lets pending loads finish so the related grid is filled before it is searched.
        BackendRule.settle();

        // Here the spec is chosen through the spec row rather than the pay button.
        Tap.tap(screen.findViewById(R.id.lin_goods_attr));
        android.app.Dialog specs = ShadowDialog.getLatestDialog();
        android.widget.ListView groups = specs.findViewById(R.id.attr_list);
        android.widget.GridView options = groups.getAdapter().getView(0, null, groups).findViewById(R.id.gridview_meua);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Tap.tap(specs.findViewById(R.id.tx_ok));

        android.widget.GridView related = screen.findViewById(R.id.listView_item);
        // cup stays -1 if 5002 is not in the related grid, and getView(-1) then fails.
        int cup = -1;
        for (int i = 0; i < related.getAdapter().getCount(); i++) {
            if ("5002".equals(((com.zennoria.yzjapplication.bean.Exchange_Goods_Bean.DataBeanX.DataBean) related.getAdapter().getItem(i)).getGoods_id())) cup = i;
        }
        // Picking the related good switches the screen to it; the spec chosen earlier must not
        // travel with it.
        related.performItemClick(related.getAdapter().getView(cup, null, related), cup, cup);
        Tap.tap(screen.findViewById(R.id.tx_pay));
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        Ex_Locat_List_Bean.DataBean address = gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", "7001")), Ex_Locat_List_Bean.DataBean.class);
        shadowOf(screen).receiveResult(choose, 2, new Intent().putExtra("dataBean", address));
        // Two orders for 5002 show that this redemption is done.
        BackendRule.waitFor(() -> server.backend.store.where("exchange_orders", "goods_id", "5002").size() == 2);
        java.util.List<Map<String, Object>> orders = server.backend.store.where("exchange_orders", "goods_id", "5002");
        // The newest order for 5002 has an empty goods_attr, which shows that the spec chosen for
        // 5001 was dropped.
        assertEquals("", orders.get(orders.size() - 1).get("goods_attr"));
    }

    /** A good whose exchange conditions are not met (status 0) is refused before any spec or address step. */
    @Test
    public void aGoodWhoseConditionsAreUnmetCannotBeRedeemed() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // Status is set to "0" on the store row before the screen loads it.
        server.backend.store.find("exchange_goods", "goods_id", "5003").put("status", "0");
        Intent intent = new Intent(RuntimeEnvironment.application, ExChange_GoodsDetailActivity.class).putExtra("Goods_id", "5003");
        ExChange_GoodsDetailActivity screen = Robolectric.buildActivity(ExChange_GoodsDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> name.getText().toString().contains("洗发水"));
        Tap.tap(screen.findViewById(R.id.tx_pay));
        // The refusal toast is read right after the tap with no wait, and no activity has been
        // started.
        assertEquals("兑换条件未满足,无法兑换！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
