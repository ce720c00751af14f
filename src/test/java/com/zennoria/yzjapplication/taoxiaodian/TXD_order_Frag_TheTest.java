/*
 * Hosts each order-list tab in a bare FragmentActivity and compares what it shows with figures
 * computed from the txd_praise table for the logged-in user. expected filters rows by the month
 * prefix of createtime, and assertShows waits for the count label before checking the total and
 * the list rows, so the two tests differ only in the fragment and the month they pass.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The rebate orders of this month and of last month, the two tabs of the order list. */
@RunWith(RobolectricTestRunner.class)
public class TXD_order_Frag_TheTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Logs in first so the tab's requests carry the token; commitNow attaches the fragment
     * synchronously, so getView is ready when this returns.
     */
    private Fragment show(Fragment tab) {
        TxdSteps.loggedIn(server);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** Expected count and checked total of the user's orders in the month of the given prefix. */
    private String[] expected(String month) {
        int count = 0;
        double total = 0;
        // Every row of the month adds to the count, but only status "1" rows add their
        // rebateprice; e.g. rows of 3.00 with status 1 and 5.00 with status 0 give count 2 and
        // total "3.00".
        for (Map<String, Object> row : server.backend.store.where("txd_praise", "uid", TxdSteps.USER)) {
            if (!String.valueOf(row.get("createtime")).startsWith(month)) continue;
            count++;
            if ("1".equals(row.get("status"))) total += Double.parseDouble(String.valueOf(row.get("rebateprice")));
        }
        // Two decimals, matching the income label, which the check below prefixes with the yuan_
        // string.
        return new String[]{String.valueOf(count), String.format("%.2f", total)};
    }

    private void assertShows(Fragment tab, String month) throws Exception {
        String[] want = expected(month);
        ListView list = tab.getView().findViewById(R.id.load_listview);
        TextView times = tab.getView().findViewById(R.id.tx_times);
        // Once the count label matches, the total and the list rows are checked without further
        // waiting.
        BackendRule.waitFor(() -> want[0].equals(times.getText().toString()));
        Tap.shown(times);
        Tap.shown(list);
        assertEquals(tab.getString(R.string.yuan_) + want[1], ((TextView) tab.getView().findViewById(R.id.tx_num)).getText().toString());
        // Footer views are subtracted so that only order rows are compared with the count.
        assertEquals(Integer.parseInt(want[0]), list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void thisMonthsOrdersWithTheirCountAndIncome() throws Exception {
        assertShows(show(new TXD_order_Frag_The()), new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()));
    }

    @Test
    public void lastMonthsOrdersInTheOtherTab() throws Exception {
        // Calendar.add also rolls the year, so in January the previous month is December of the
        // year before.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -1);
        assertShows(show(new TXD_order_Frag_Last()), new java.text.SimpleDateFormat("yyyy-MM").format(c.getTime()));
    }
}
