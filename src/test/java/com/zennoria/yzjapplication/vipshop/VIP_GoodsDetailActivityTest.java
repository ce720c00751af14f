/*
 * Drives the Vipshop goods detail screen under Robolectric against the in-process backend of
 * BackendRule. Each test logs user 1001 in through AccountSteps, then open() starts the detail
 * with a DataBean that carries only goods ID 880005 and waits on the loaded name. The tests then
 * check three things: a histories row in the server's store, the intent that launches WebActivity
 * with the goods link, and the count of the history grid. The screen gets its data from the
 * backend, and the tests read either the backend's store or the screen's views.
 */
package com.zennoria.yzjapplication.vipshop;

import com.zennoria.yzjapplication.activity.AccountSteps;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.vipshop.VIP_GoodsDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VIP_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Opens the detail of goods 880005 and waits until its name shows. */
    private VIP_GoodsDetailActivity open() throws Exception {
        // Only the ID is set, so the name waited for below has to come from the backend's data for
        // 880005. Reaching it therefore also shows that the detail request answered.
        VIP_Goods_Bean.DataBean goods = new VIP_Goods_Bean.DataBean();
        goods.setGoodsID("880005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VIP_GoodsDetailActivity.class).putExtra("goodsBean", goods);
        // setup() runs create, start and resume, so whatever loading the activity starts in those
        // callbacks has begun before the views are looked up.
        VIP_GoodsDetailActivity detail = Robolectric.buildActivity(VIP_GoodsDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> name.getText().toString().contains("保湿精华水"));
        return detail;
    }

    @Test
    public void showsTheVipGoodsAndLeavesAFootprint() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        open();
        // The footprint is checked in the server's histories table, not on screen. The gid is
        // compared with "880005".equals, so the row must hold it as that exact string.
        BackendRule.waitFor(() -> server.backend.store.where("histories", "user_id", "1001").stream()
                .anyMatch(row -> "880005".equals(row.get("gid"))));
    }

    /** Buying opens the goods' Vipshop link in the web page. */
    @Test
    public void buyingOpensTheVipLink() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VIP_GoodsDetailActivity detail = open();

        Tap.tap(detail.findViewById(R.id.tx_dh_pay));
        // The web screen may start only after an asynchronous answer, so the test polls with peek,
        // which leaves the intent queued, and then takes it with get.
        BackendRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.zennoria.yzjapplication.activity.WebActivity.class.getName(), web.getComponent().getClassName());
        // The expected link is the seeded one for goods 880005.
        assertEquals("https://t.vip.example/880005", web.getStringExtra("url"));
    }

    /** Opening a goods from the history grid lists each footprint there once. */
    @Test
    public void openingAHistoryGoodsListsItOnce() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // The first open leaves a footprint for 880005, and the second detail shows the history
        // grid, where that goods is expected once.
        open();
        VIP_GoodsDetailActivity detail = open();
        GridView history = detail.findViewById(R.id.gridview);
        assertEquals(1, history.getAdapter().getCount());
        // Clicking the first cell at position 0 opens the same goods again, and the grid must
        // still hold a single entry afterwards, so repeated visits add no rows.
        history.performItemClick(Tap.shown(history.getChildAt(0)), 0, 0);
        assertEquals(1, history.getAdapter().getCount());
    }
}
