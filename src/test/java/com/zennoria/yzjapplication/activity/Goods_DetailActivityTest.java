package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class Goods_DetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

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
        BackendRule.waitFor(() -> GoodsSteps.rowsOf(server, "histories", "1001").stream()
                .anyMatch(row -> "600000000485".equals(row.get("gid"))));

        Tap.tap(detail.findViewById(R.id.img_collect));
        BackendRule.waitFor(() -> GoodsSteps.rowsOf(server, "collects", "1001").stream()
                .anyMatch(row -> "600000000485".equals(row.get("goods_id"))));
    }

    @Test
    public void buyingOpensTheCouponLinkInTheWebScreenWithoutTheTaobaoApp() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        UserConfig.instance().rs_status = "1";
        Goods_DetailActivity detail = open();
        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        BackendRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://uland.example/coupon?gid=600000000485", web.getStringExtra("url"));
    }

    @Test
    public void withoutLoginCollectingAsksToLogIn() {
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
        UserConfig.instance().rs_status = "0";
        Goods_DetailActivity detail = open();
        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        BackendRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent auth = shadowOf(detail).getNextStartedActivity();
        assertEquals(TB_ShouQuanActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getStringExtra("url").startsWith("https://oauth.taobao.com/authorize?"));
    }
}
