/*
 * Checks the commission records of Finance_DetailActivity for user 1002: four records load, a
 * buyer phone narrows them, and a phone with no records must empty the list.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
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
public class Finance_DetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The commission records list and filter by the buyer's phone. */
    @Test
    public void recordsFilterByPhone() throws Exception {
        WalletLogin.as(server, "1002");
        Finance_DetailActivity records = Robolectric.setupActivity(Finance_DetailActivity.class);
        ListView list = records.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        ((EditText) records.findViewById(R.id.edit_phone)).setText("13911110001");
        Tap.tap(records.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
    }

    /** A phone that matches no buyer empties the list instead of keeping the unfiltered records. */
    @Test
    public void aPhoneWithoutRecordsEmptiesTheList() throws Exception {
        WalletLogin.as(server, "1002");
        Finance_DetailActivity records = Robolectric.setupActivity(Finance_DetailActivity.class);
        ListView list = records.findViewById(R.id.load_listview);
        // Waiting for all four rows first ensures that the search result below replaces a list
        // that has already loaded.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        ((EditText) records.findViewById(R.id.edit_phone)).setText("13800000000");
        Tap.tap(records.findViewById(R.id.tx_search));
        // The list is read once after pending work settles, so a response that keeps the
        // unfiltered four rows fails the assertion at once.
        BackendRule.settle();
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }
}
