/*
 * Exercises the merchant points shop and its redeem flow end to end against BackendRule's
 * in-memory store. The shop is opened with the merchant phone extra, its category tabs and
 * per-category goods lists are awaited, and a goods row is tapped through to the detail screen.
 * Paying there starts an address picker, and feeding its result back sends the redeem. Expected
 * counts and points are read from the store before each action, so the assertions follow the
 * seeded data rather than fixed numbers; points, refused and goods are the shared helpers.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
import com.zennoria.yzjapplication.fragment.JiFen_Meua_Frag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A merchant's points shop, as My_SJ_JF_Activity opens it, and redeeming one of its points goods. */
@RunWith(RobolectricTestRunner.class)
public class JiFen_Goods_ActivityTest {
    /**
     * Phone of the seeded merchant whose goods, points and orders the tests look up in the store.
     */
    private static final String MERCHANT_PHONE = "13800000004";
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void browseTheShopAndRedeemAGood() throws Exception {
        WalletLogin.as(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiFen_Goods_Activity.class)
                .putExtra("sj_phone", MERCHANT_PHONE).putExtra("sj_order", "T1004");
        JiFen_Goods_Activity shop = Robolectric.buildActivity(JiFen_Goods_Activity.class, intent).setup().get();
        TabLayout tabs = shop.findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        assertEquals("美食", tabs.getTabAt(1).getText().toString());
        int count = server.backend.store.where("score_goods", "trader_phone", MERCHANT_PHONE).size();
        // Each goods list carries two rows besides the goods, so two is subtracted before
        // comparing with the store; the list may not exist yet, hence the null check inside the
        // wait.
        BackendRule.waitFor(() -> goods(shop, "-1") != null && goods(shop, "-1").getAdapter().getItemCount() - 2 == count);
        BackendRule.waitFor(() -> goods(shop, "21") != null && goods(shop, "21").getAdapter().getItemCount() - 2
                == server.backend.store.where("score_goods", "cat_id", "21").size());

        RecyclerView list = goods(shop, "-1");
        // A RecyclerView creates view holders only after measure and layout, and the tall fixed
        // size leaves room for the first goods row at position 1 to get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        // The good is looked up by the title the row shows, so later checks use that row's title
        // and price rather than assuming an order.
        Map<String, Object> good = server.backend.store.find("score_goods", "short_title", ((TextView) first.findViewById(R.id.tx_title)).getText().toString());
        Tap.tap(first.findViewById(R.id.rel_roll));
        Intent sent = shadowOf(shop).getNextStartedActivity();
        assertEquals(JIFen_GoodsDetailActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(MERCHANT_PHONE, sent.getStringExtra("sj_phone"));

        JIFen_GoodsDetailActivity detail = Robolectric.buildActivity(JIFen_GoodsDetailActivity.class, sent).setup().get();
        assertEquals(good.get("short_title"), ((TextView) detail.findViewById(R.id.tx_goods_name)).getText().toString());
        Tap.tap(detail.findViewById(R.id.tx_pay));
        // Paying first starts the address picker for a result; the test only delivers the address
        // below.
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Ex_Locat_ListActivity.class.getName(), choose.getComponent().getClassName());
        Gson gson = new Gson();
        // A JSON round trip turns the seeded address row into the bean type handed back under the
        // dataBean extra.
        Ex_Locat_List_Bean.DataBean address = gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", "7001")), Ex_Locat_List_Bean.DataBean.class);
        // The order count and the user's points with this merchant are taken before the result is
        // delivered, to measure what the redeem changes.
        int orders = server.backend.store.where("trader_score_orders", "trader_id", "1004").size();
        Map<String, Object> points = points("1001");
        int before = Integer.parseInt((String) points.get("score"));
        shadowOf(detail).receiveResult(choose, 2, new Intent().putExtra("dataBean", address));
        BackendRule.waitFor(() -> ShadowToast.showedToast("兑换成功"));
        // The expected score is the earlier balance minus the good's points price; for example,
        // 500 held and a 120-point good give "380".
        assertEquals(String.valueOf(before - Integer.parseInt(backend.Store.text(good.get("score")))), points.get("score"));
        assertEquals(Ex_Order_Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The newest order is taken to be the last row for trader id 1004, so its title must be
        // the redeemed good's.
        java.util.List<Map<String, Object>> after = server.backend.store.where("trader_score_orders", "trader_id", "1004");
        assertEquals(orders + 1, after.size());
        assertEquals(good.get("short_title"), after.get(after.size() - 1).get("short_title"));
    }

    /** The price tag "100以下" lists only the goods of at most 100 points. */
    @Test
    public void aPriceTagListsOnlyTheGoodsInItsRange() throws Exception {
        WalletLogin.as(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiFen_Goods_Activity.class).putExtra("sj_phone", MERCHANT_PHONE);
        JiFen_Goods_Activity shop = Robolectric.buildActivity(JiFen_Goods_Activity.class, intent).setup().get();
        // The 精选 list starts with four goods for this merchant before the price tag is tapped.
        BackendRule.waitFor(() -> goods(shop, "-1") != null && goods(shop, "-1").getAdapter().getItemCount() - 2 == 4);
        Tap.tap(goods(shop, "-1").findViewById(R.id.txt_tag_2));
        BackendRule.waitFor(() -> goods(shop, "-1").getAdapter().getItemCount() - 2 == 1);
    }

    /**
     * A good the merchant took off the shelf meanwhile, or one that costs more points than the user
     * holds with the merchant, is refused by the server; the screen shows why and opens no orders.
     */
    @Test
    public void tooFewPointsOrAGoodOffTheShelfRedeemNothing() throws Exception {
        // User 1002 is refused for lack of points, and the check after shows that the refusal left
        // the balance at 90.
        refused("1002", "积分不足");
        assertEquals("90", points("1002").get("score"));
        // Setting the good's status to 0 in the store takes it off the shelf before user 1001
        // tries it.
        server.backend.store.find("score_goods", "goods_id", "1302").put("status", "0");
        refused("1001", "商品已下架");
    }

    /** The points the user holds with the merchant. */
    private Map<String, Object> points(String user) {
        // Returns the first of the merchant's trader_scores rows whose user_id matches, or null
        // when the user holds no points with it.
        for (Map<String, Object> row : server.backend.store.where("trader_scores", "phone", MERCHANT_PHONE)) {
            if (user.equals(row.get("user_id"))) return row;
        }
        return null;
    }

    /**
     * Opens the detail screen directly with a good built from store row 1302, pays, answers the
     * address picker, waits for a toast showing the reason, and checks that no further screen was
     * started.
     */
    private void refused(String user, String why) throws Exception {
        WalletLogin.as(server, user);
        Gson gson = new Gson();
        Map<String, Object> row = server.backend.store.find("score_goods", "goods_id", "1302");
        com.zennoria.yzjapplication.bean.Exchange_Goods_Bean.DataBeanX.DataBean good = gson.fromJson(gson.toJson(row),
                com.zennoria.yzjapplication.bean.Exchange_Goods_Bean.DataBeanX.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JIFen_GoodsDetailActivity.class)
                .putExtra("goodsBean", good).putExtra("sj_phone", MERCHANT_PHONE).putExtra("sj_order", "T1004");
        JIFen_GoodsDetailActivity detail = Robolectric.buildActivity(JIFen_GoodsDetailActivity.class, intent).setup().get();
        Tap.tap(detail.findViewById(R.id.tx_pay));
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The picker's start is also queued as a plain started activity; taking it off here lets
        // the final check see only what follows the refusal.
        shadowOf(detail).getNextStartedActivity();
        Ex_Locat_List_Bean.DataBean address = gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", "7001")), Ex_Locat_List_Bean.DataBean.class);
        shadowOf(detail).receiveResult(choose, 2, new Intent().putExtra("dataBean", address));
        BackendRule.waitFor(() -> ShadowToast.showedToast(why));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** The goods list of the tab of this category id ("-1": 精选). */
    private static RecyclerView goods(JiFen_Goods_Activity shop, String cid) {
        // Only fragments with a view are considered, since pages that are not created have none;
        // the category id is read from the TBCate argument.
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof JiFen_Meua_Frag && f.getView() != null && cid.equals(f.getArguments().getString("TBCate"))) {
                return f.getView().findViewById(R.id.recycleview);
            }
        }
        return null;
    }
}
