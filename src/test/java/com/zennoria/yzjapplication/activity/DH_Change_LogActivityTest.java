/*
 * Checks the credit-swap log. It logs in user 1001, counts that user's money_records rows with
 * mtype "3" in the backend store, opens the log with type "3", and polls until the list holds that
 * many rows.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DH_Change_LogActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Opened from the credit swap with type "3", the log lists the user's swaps. */
    @Test
    public void listsTheUsersCreditSwaps() throws Exception {
        PhoneLogin.as(server, "1001");
        int swaps = 0;
        for (java.util.Map<String, Object> row : server.backend.store.where("money_records", "user_id", "1001")) {
            if ("3".equals(row.get("mtype"))) swaps++;
        }
        // The count is copied into a final local because the lambda given to waitFor can only
        // capture effectively final variables. Footer views are subtracted because the adapter
        // counts them even though they are not records.
        final int expected = swaps;
        DH_Change_LogActivity log = Robolectric.buildActivity(DH_Change_LogActivity.class,
                new Intent().putExtra("type", "3")).setup().get();
        ListView list = log.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == expected);
    }
}
