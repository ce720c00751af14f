/*
 * Checks the agent's rebate order screen. With isDL set, its first page must list five orders
 * newest first, and moving the pager to the third page must show only the two settled ones. Pages
 * are reached through SJ_GoodsSteps.page by their type_code argument, and rows through waitForRows
 * and row.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SJ_Order_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The agent's rebate orders: all of them on the first tab, the settled ones on the third. */
    @Test
    public void listsTheAgentsOrdersByStatus() throws Exception {
        // 1002 is the seed agent, the same id as SJ_ManagerSteps.AGENT.
        loggedIn(server, "1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SJ_Order_Activity.class).putExtra("isDL", true);
        SJ_Order_Activity orders = Robolectric.buildActivity(SJ_Order_Activity.class, intent).setup().get();
        View all = page(orders, "type_code", 0).getView();
        waitForRows(all, R.id.load_listview, 5);
        View newest = row(all, R.id.load_listview, 0);
        assertEquals("订单号：AO100205", text(newest, R.id.title));
        // The title carries two leading spaces, so it is compared exactly here and trimmed in the
        // later check.
        assertEquals("  运动鞋", text(newest, R.id.tx_title));
        assertEquals("已结算", text(newest, R.id.tx_status));

        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(2);
        View settled = page(orders, "type_code", 2).getView();
        waitForRows(settled, R.id.load_listview, 2);
        assertEquals("纯棉T恤 白色", text(row(settled, R.id.load_listview, 1), R.id.tx_title).trim());
    }
}
