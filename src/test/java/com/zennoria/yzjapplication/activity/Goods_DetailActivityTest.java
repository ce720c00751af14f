/*
 * Opens Goods_DetailActivity with seeded goods built by GoodsSteps.tbGoods and checks it for
 * logged-in and logged-out users. It covers the footprint and favourite writes to the histories
 * and collects tables, and the buy button's two outcomes, chosen by UserConfig.rs_status. It also
 * covers per-shop scores and the Taobao password handed to GoodsShareActivity. Backend effects are
 * awaited with BackendRule.waitFor, and started screens are read from the activity's shadow.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Goods_DetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Always opens goods 600000000485, so the histories and collects rows below are matched on
     * that id.
     */
    private Goods_DetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Goods_DetailActivity.class)
                .putExtra("goodsBean", GoodsSteps.tbGoods("600000000485", "女装法式复古方领连衣裙"));
        return Robolectric.buildActivity(Goods_DetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGoodsLeavesAFootprintAndAddsItToTheFavourites() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Goods_DetailActivity detail = open();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> name.getText().toString().contains("女装法式复古方领连衣裙"));
        // Opening the screen alone writes a histories row with this goods id for the user; collect
        // is tapped only after that row appears.
        BackendRule.waitFor(() -> GoodsSteps.rowsOf(server, "histories", "1001").stream()
                .anyMatch(row -> "600000000485".equals(row.get("gid"))));

        Tap.tap(detail.findViewById(R.id.img_collect));
        BackendRule.waitFor(() -> GoodsSteps.rowsOf(server, "collects", "1001").stream()
                .anyMatch(row -> "600000000485".equals(row.get("goods_id"))));
    }

    @Test
    public void buyingOpensTheCouponLinkInTheWebScreenWithoutTheTaobaoApp() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // With rs_status 1, buying leads to the coupon link in WebActivity.
        UserConfig.instance().rs_status = "1";
        Goods_DetailActivity detail = open();
        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        // A screen starts only after a reply, so the test polls peekNextStartedActivity, which
        // leaves the intent in place, and then takes it.
        BackendRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://uland.example/coupon?gid=600000000485", web.getStringExtra("url"));
    }

    @Test
    public void withoutLoginCollectingAsksToLogIn() {
        // Without a login, the collect tap goes straight to LoginActivity and no collects row for
        // this goods is written for user 1001.
        AccountSteps.loggedOut();
        Goods_DetailActivity detail = open();
        Tap.tap(detail.findViewById(R.id.img_collect));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GoodsSteps.rowsOf(server, "collects", "1001").stream()
                .noneMatch(row -> "600000000485".equals(row.get("goods_id"))));
    }

    @Test
    public void buyingWithoutTaobaoAuthorisationOpensTheAuthorisationPage() throws Exception {
        AccountSteps.loggedIn(server, "1002");
        // With rs_status 0, buying leads to TB_ShouQuanActivity with a Taobao authorize URL
        // instead of the coupon link.
        UserConfig.instance().rs_status = "0";
        Goods_DetailActivity detail = open();
        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        BackendRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent auth = shadowOf(detail).getNextStartedActivity();
        assertEquals(TB_ShouQuanActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getStringExtra("url").startsWith("https://oauth.taobao.com/authorize?"));
    }

    /** Each goods shows the scores of its own shop; sharing shows the Taobao password once between the app's own ￥ signs. */
    @Test
    public void showsItsShopsScoresAndSharesTheTaobaoPassword() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        UserConfig.instance().rs_status = "1";
        Goods_DetailActivity detail = null;
        for (String id : new String[]{"600000000485", "600000000097"}) {
            Map<String, Object> goods = server.backend.store.find("tb_goods", "GoodsID", id);
            // Each goods id is looked up in tb_goods, and its SellerID is used to fetch that
            // shop's seeded scores.
            Map<String, Object> shop = server.backend.store.find("tb_shops", "SellerID", goods.get("SellerID"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Goods_DetailActivity.class)
                    .putExtra("goodsBean", GoodsSteps.tbGoods(id, (String) goods.get("Title")));
            // detail keeps the last screen opened, the one for 600000000097, for the share step.
            // screen is a separate name because the lambda below needs an effectively final
            // variable.
            Goods_DetailActivity screen = detail = Robolectric.buildActivity(Goods_DetailActivity.class, intent).setup().get();
            BackendRule.waitFor(() -> (shop.get("AvgDesc") + "" + shop.get("AvgServ") + shop.get("AvgLgst")).equals(
                    ((TextView) screen.findViewById(R.id.tx_ms1)).getText() + "" + ((TextView) screen.findViewById(R.id.tx_ms2)).getText()
                            + ((TextView) screen.findViewById(R.id.tx_ms3)).getText()));
        }
        Tap.tap(detail.findViewById(R.id.tx_go_pay));
        // detail is reassigned in the loop, so it is copied to an effectively final local for the
        // lambda.
        Goods_DetailActivity last = detail;
        BackendRule.waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        GoodsShareActivity share = Robolectric.buildActivity(GoodsShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        String link = ((TextView) share.findViewById(R.id.tx_goods_link)).getText().toString();
        // The password must sit between single ￥ signs, and no ￥￥ may appear anywhere in the link,
        // so the signs are never doubled.
        assertTrue(link.contains("￥" + UserConfig.instance().tb_model + "￥"));
        assertFalse(link.contains("￥￥"));
    }
}
