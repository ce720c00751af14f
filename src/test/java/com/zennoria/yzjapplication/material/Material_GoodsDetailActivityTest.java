/*
 * Robolectric tests that drive the supplies shop from a signed-in merchant's side against the
 * in-process backend of BackendRule: keyword search, a good's detail, the order screen with its
 * address choice, the orders list, and the self-shop cart. Each screen is built by hand from the
 * Intent the previous screen recorded, because Robolectric only records a started activity and
 * never launches it. The checks read both the views and the backend store's tables, so they hold
 * only while the seed data has the goods, addresses and orders named here. logIn must run before
 * any screen is built, since the screens send the UserConfig login with their requests.
 */
package com.zennoria.yzjapplication.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Car_Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Finding and buying merchant supplies: the search screen, a good's detail, the order screen and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class Material_GoodsDetailActivityTest {
    /**
     * Seed user id of the merchant; it becomes UserConfig.uid and filters server_orders by
     * user_id.
     */
    private static final String MERCHANT = "1004";
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void logIn() {
        // Reads the seed user row and has the store issue a token for it, then fills the
        // UserConfig fields the app's requests read, the same way Mall.login does for the shopper
        // 1001.
        Map<String, Object> user = server.backend.store.find("users", "id", MERCHANT);
        UserConfig config = UserConfig.instance();
        config.uid = MERCHANT;
        config.token = server.backend.store.login(user);
        config.isLogin = true;
    }

    /** The supplies shop's search box opens the search screen; a keyword lists only the goods whose title holds it, and none when no title holds it. */
    @Test
    public void searchTheSupplies() throws Exception {
        Material_Activity shop = Robolectric.setupActivity(Material_Activity.class);
        // The tap only records the start, so the recorded Intent is fetched and the search screen
        // is built from it, keeping any extras the shop put on it.
        Tap.tap(shop.findViewById(R.id.rel_search));
        Intent sent = shadowOf(shop).getNextStartedActivity();
        assertEquals(Material_Search_Activity.class.getName(), sent.getComponent().getClassName());
        Material_Search_Activity search = Robolectric.buildActivity(Material_Search_Activity.class, sent).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("广告");
        Tap.tap(search.findViewById(R.id.tx_search));
        RecyclerView list = search.findViewById(R.id.recycleview);
        // The adapter's count minus two equals the number of matching goods, so this waits for
        // three items and exactly one goods.
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() - 2 == 1);
        // A RecyclerView makes no view holders until it is measured and laid out; the exact 1080
        // by 4000 size leaves room for every item, so findViewHolderForAdapterPosition(1) returns
        // a bound row and not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // With one match the goods sits at adapter position 1, so one of the two extra items comes
        // before it.
        assertEquals("收银台立式广告牌", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tx_title)).getText().toString());

        // a keyword no goods holds leaves the list empty
        ((EditText) search.findViewById(R.id.edit_search)).setText("不存在的物料");
        Tap.tap(search.findViewById(R.id.tx_search));
        // The same list is reused, so this waits for the count to fall back to the two extra
        // items.
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() - 2 == 0);
    }

    /** Buy now: the order screen takes the chosen address, the order is stored unpaid, Alipay (the stand-in) leaves it unpaid and the orders open. */
    @Test
    public void buyASupplyGood() throws Exception {
        // "7202" is the seed goods whose title the following wait expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Material_GoodsDetailActivity.class).putExtra("goods_id", "7202");
        Material_GoodsDetailActivity detail = Robolectric.buildActivity(Material_GoodsDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        // Detail data arrives asynchronously; buy now is tapped only after the name shows the
        // loaded title.
        BackendRule.waitFor(() -> "收银台立式广告牌".equals(name.getText().toString()));
        Tap.tap(detail.findViewById(R.id.tx_pay));
        Intent affirmIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Affirm_Material_Activity.class.getName(), affirmIntent.getComponent().getClassName());

        Affirm_Material_Activity affirm = Robolectric.buildActivity(Affirm_Material_Activity.class, affirmIntent).setup().get();
        // First pay tap with no address chosen: only the sj_locat_sel_msg toast appears, and the
        // store is not counted until later.
        Tap.tap(affirm.findViewById(R.id.tx_pay_money));
        assertEquals(affirm.getString(R.string.sj_locat_sel_msg), ShadowToast.getTextOfLatestToast());
        Tap.tap(affirm.findViewById(R.id.rel_locat));
        // The address list is started for a result, so the request's Intent comes from
        // getNextStartedActivityForResult and receiveResult hands back result code 2 with a
        // "dataBean" extra, as onActivityResult would get it.
        Intent choose = shadowOf(affirm).getNextStartedActivityForResult().intent;
        assertEquals(Ex_Locat_ListActivity.class.getName(), choose.getComponent().getClassName());
        Gson gson = new Gson();
        // Gson turns the store row into JSON and back into a DataBean, so the bean's fields are
        // the row's columns of the same names.
        Ex_Locat_List_Bean.DataBean address = gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", "7001")), Ex_Locat_List_Bean.DataBean.class);
        shadowOf(affirm).receiveResult(choose, 2, new Intent().putExtra("dataBean", address));
        // Counted after the address is set, so the difference below is the single order that the
        // paying tap creates.
        int before = server.backend.store.where("server_orders", "user_id", MERCHANT).size();
        Tap.tap(affirm.findViewById(R.id.tx_pay_money));
        // The orders screen's start is checked only after the toast, so the test waits for it
        // before reading the recorded Intent.
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        Intent ordersIntent = shadowOf(affirm).getNextStartedActivity();
        assertEquals(Material_Order_Activity.class.getName(), ordersIntent.getComponent().getClassName());
        List<Map<String, Object>> orders = server.backend.store.where("server_orders", "user_id", MERCHANT);
        assertEquals(before + 1, orders.size());
        // The last row that where returns is taken as the order just stored.
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("7202", order.get("goods_id"));
        assertEquals(address.getShipping_address(), order.get("shipping_address"));
        // Values in the store are compared as strings, so pay_status is checked as "0", not 0.
        assertEquals("0", order.get("pay_status"));
        // the new order comes first in the orders, which list the newest first
        Material_Order_Activity list = Robolectric.buildActivity(Material_Order_Activity.class, ordersIntent).setup().get();
        // firstOrderSn returns null while the tab has no rows yet, and equals(null) is false, so
        // the wait keeps polling until the first row's number matches.
        BackendRule.waitFor(() -> order.get("order_sn").equals(firstOrderSn(list)));
    }

    /** A goods that is no longer sold: its detail is refused, and buy now stays on the page. */
    @Test
    public void buyAGoodsNoLongerSold() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Material_GoodsDetailActivity.class).putExtra("goods_id", "7999");
        Material_GoodsDetailActivity detail = Robolectric.buildActivity(Material_GoodsDetailActivity.class, intent).setup().get();
        // No view changes to wait for here, so settle lets the pending backend work finish before
        // the tap.
        BackendRule.settle();
        Tap.tap(detail.findViewById(R.id.tx_pay));
        // Null means the tap recorded no started activity at all.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The order number on the first row of the orders' first tab (all orders). */
    private static String firstOrderSn(Material_Order_Activity list) {
        // Looks up the Material_Order_frag whose "index" argument is 0, the all-orders tab.
        for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof Material_Order_frag && f.getArguments().getInt("index") == 0) {
                ListView rows = f.getView().findViewById(R.id.load_listview);
                // Null while there is no adapter or only footer views, so a waiting caller keeps
                // polling.
                if (rows.getAdapter() == null || rows.getAdapter().getCount() == rows.getFooterViewsCount()) return null;
                // getView with a null convertView inflates a fresh row from the adapter, enough to
                // read its text without a layout pass.
                return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tx_order_sn)).getText().toString();
            }
        }
        // Also null when the tab's fragment is not attached yet.
        return null;
    }

    /** Add to cart: the supply goes into the self-shop cart by its goods_sn, and the cart that opens lists it at its cash price. */
    @Test
    public void addASupplyToTheCart() throws Exception {
        // Expected title and price come from the stored goods row, so the checks follow the seed
        // rather than literals.
        Map<String, Object> good = server.backend.store.find("server_goods", "goods_id", "7203");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Material_GoodsDetailActivity.class).putExtra("goods_id", "7203");
        Material_GoodsDetailActivity detail = Robolectric.buildActivity(Material_GoodsDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> good.get("goods_title").equals(name.getText().toString()));
        Tap.tap(detail.findViewById(R.id.tx_car));
        // The cart's start is read only after the toast, which comes when the backend has
        // answered.
        BackendRule.waitFor(() -> ShadowToast.showedToast("加入购物车成功"));
        Intent cartIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Show_Car_Activity.class.getName(), cartIntent.getComponent().getClassName());

        Show_Car_Activity cart = Robolectric.buildActivity(Show_Car_Activity.class, cartIntent).setup().get();
        ListView list = cart.findViewById(R.id.mylist);
        // Header and footer views are taken off the count; exactly one goods row must be left.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // With headers the adapter's positions include them, so the first goods row sits at
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(good.get("goods_title"), ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        // The price text must equal the stored cash_price string exactly, with nothing added
        // around it.
        assertEquals(good.get("cash_price"), ((TextView) row.findViewById(R.id.price)).getText().toString());
    }
}
