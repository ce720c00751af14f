/*
 * Robolectric tests of the browsing-history screen. For user 1001 the footprints load as two day
 * groups, and clear all with confirmation empties the histories table on the server. Logged out,
 * the screen finishes itself.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class My_HistoryActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void groupsTheFootprintsByDayAndClearsThem() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        My_HistoryActivity history = Robolectric.setupActivity(My_HistoryActivity.class);
        ListView days = history.findViewById(R.id.load_listview);
        // The adapter may be set only once data arrives, so null is checked first; 2 counts day
        // groups, not individual footprints.
        BackendRule.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 2);

        Tap.tap(history.findViewById(R.id.tx_clean_all));
        GoodsSteps.confirm();
        // Success is judged from the server's histories rows for user 1001.
        BackendRule.waitFor(() -> GoodsSteps.rowsOf(server, "histories", "1001").isEmpty());
    }

    @Test
    public void withoutLoginTheScreenCloses() throws Exception {
        AccountSteps.loggedOut();
        My_HistoryActivity history = Robolectric.setupActivity(My_HistoryActivity.class);
        // The finish may come after setup returns, so the test polls for it before asserting.
        BackendRule.waitFor(history::isFinishing);
        assertTrue(history.isFinishing());
    }
}
