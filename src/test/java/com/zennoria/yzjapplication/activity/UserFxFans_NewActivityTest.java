/*
 * Logs in user 1002, waits for that account's six fans to fill the list, then searches by the
 * phone fragment 9103 and expects a single row; both counts are polled because each load finishes
 * after the call that starts it.
 */
package com.zennoria.yzjapplication.activity;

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

/** The fans list: the agent's fans are listed, and a search by phone lists the matching one. */
@RunWith(RobolectricTestRunner.class)
public class UserFxFans_NewActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listsTheFansAndSearchesByPhone() throws Exception {
        WalletLogin.as(server, "1002");
        UserFxFans_NewActivity activity = Robolectric.setupActivity(UserFxFans_NewActivity.class);
        ListView list = activity.findViewById(R.id.my_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 6);
        ((EditText) activity.findViewById(R.id.edit_str)).setText("9103");
        // The search replaces the list's contents, so the count falls from six to one.
        Tap.tap(activity.findViewById(R.id.search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
