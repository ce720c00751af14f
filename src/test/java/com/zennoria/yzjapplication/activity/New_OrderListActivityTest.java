/*
 * Robolectric tests of New_OrderListActivity for user 1002, logged in before every test. The
 * summary counts the paid orders and sums an amount for the selected platform, and changing the
 * platform label reloads both the summary and the list. The fans variant covers the orders of
 * users the user invited. The last test repeats My_OrderListActivity's two tab counts.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class New_OrderListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        WalletLogin.as(server, "1002");
    }

    /** This month's Taobao orders: the summary counts the paid ones; another platform reloads it. */
    @Test
    public void summaryFollowsThePlatform() throws Exception {
        New_OrderListActivity activity = Robolectric.buildActivity(New_OrderListActivity.class,
                new Intent().putExtra("index", 0)).setup().visible().get();
        TextView count = activity.findViewById(R.id.tx_balance1);
        // The summary fills in asynchronously, so its text is polled until it reads "2".
        BackendRule.waitFor(() -> count.getText().toString().equals("2"));
        assertEquals("188.00", ((TextView) activity.findViewById(R.id.tx_balance2)).getText().toString());
        ListView orders = activity.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> orders.getAdapter().getCount() - orders.getFooterViewsCount() == 3);
        ((TextView) activity.findViewById(R.id.tx_txt)).setText(activity.getString(R.string.jind_list));
        BackendRule.waitFor(() -> count.getText().toString().equals("1"));
        BackendRule.waitFor(() -> orders.getAdapter().getCount() - orders.getFooterViewsCount() == 1);
    }

    /** Fans' orders are the orders of the users the user invited. */
    @Test
    public void fansOrdersAreTheInvitedUsers() throws Exception {
        New_OrderListActivity activity = Robolectric.buildActivity(New_OrderListActivity.class,
                new Intent().putExtra("index", 0).putExtra("isFans_order", true)).setup().visible().get();
        TextView count = activity.findViewById(R.id.tx_balance1);
        BackendRule.waitFor(() -> count.getText().toString().equals("2"));
        assertEquals("308.00", ((TextView) activity.findViewById(R.id.tx_balance2)).getText().toString());
    }

    /** The order list's two tabs: all orders, and the paid ones. */
    @Test
    public void myOrderListHasAllAndPaid() throws Exception {
        My_OrderListActivity activity = Robolectric.buildActivity(My_OrderListActivity.class,
                new Intent().putExtra("index", 1)).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Same expectation as My_OrderListActivityTest: seven orders under all and three under
        // paid.
        BackendRule.waitFor(() -> listCount(pager, 0) == 7 && listCount(pager, 1) == 3);
    }

    private static int listCount(ViewPager pager, int page) {
        // Pages are looked up by child index; -1 keeps the wait polling until page 1 exists.
        if (pager.getChildCount() <= page) return -1;
        ListView list = pager.getChildAt(page).findViewById(R.id.load_view);
        return list == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
