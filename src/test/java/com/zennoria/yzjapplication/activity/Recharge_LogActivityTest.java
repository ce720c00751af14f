/*
 * Checks that two record lists load the expected rows for their owner. The first shows card
 * top-ups for user 1002, the second merchant points records for 1004. Each test logs in before it
 * creates its activity, because the list request is sent at start. The counts leave out footer
 * views such as a load-more row.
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
public class Recharge_LogActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The card top-up records of the user. */
    @Test
    public void listsTheUsersCardTopUps() throws Exception {
        WalletLogin.as(server, "1002");
        Recharge_LogActivity log = Robolectric.setupActivity(Recharge_LogActivity.class);
        ListView list = log.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
    }

    /** Opened from the merchant's points page ("sj"), the points log lists the merchant's records. */
    @Test
    public void merchantPointsLogListsMerchantRecords() throws Exception {
        WalletLogin.as(server, "1004");
        // Setting the sj extra to true switches the points log to the merchant's records.
        JF_Recharge_LogActivity log = Robolectric.buildActivity(JF_Recharge_LogActivity.class,
                new Intent().putExtra("sj", true)).setup().get();
        ListView list = log.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
    }
}
