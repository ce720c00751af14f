/*
 * Opens the goods detail screen for the "jd" code and one goods id, and waits for the name to load
 * from the backend. The first test taps collect and polls the collects table for the new row. The
 * second takes the coupon and checks that a view intent opens its link.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JDPDD_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheJdGoodsAndCollectsIt() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // Clears collects so that only the tap below can produce a matching row.
        server.backend.store.table("collects").clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JDPDD_GoodsDetailActivity.class)
                .putExtra("GoodsId", "700000000004").putExtra("the_code", "jd");
        JDPDD_GoodsDetailActivity detail = Robolectric.buildActivity(JDPDD_GoodsDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        // Polls until the name has loaded, so the taps below act on loaded data.
        BackendRule.waitFor(() -> name.getText().toString().contains("小米充电宝20000mAh"));

        Tap.tap(detail.findViewById(R.id.img_collect));
        // A stored collect is tied to the user and the goods id, with ctype "3".
        BackendRule.waitFor(() -> server.backend.store.where("collects", "user_id", "1001").stream()
                .anyMatch(row -> "700000000004".equals(row.get("goods_id")) && "3".equals(row.get("ctype"))));
    }

    /** Taking the coupon opens its link (the JD app is not installed, so as a web link). */
    @Test
    public void takingTheCouponOpensItsLink() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JDPDD_GoodsDetailActivity.class)
                .putExtra("GoodsId", "700000000004").putExtra("the_code", "jd");
        JDPDD_GoodsDetailActivity detail = Robolectric.buildActivity(JDPDD_GoodsDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> name.getText().toString().contains("小米充电宝20000mAh"));

        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        // The link opens asynchronously; peek waits for it without consuming it, so the next line
        // can read it.
        BackendRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The opened link is built with the goods id in it.
        assertEquals("https://u.jd.example/700000000004", link.getDataString());
    }
}
