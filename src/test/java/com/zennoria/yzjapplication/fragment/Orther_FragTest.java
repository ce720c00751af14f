/*
 * Robolectric test for the bill-record list fragment Orther_Frag. It logs user 1002 in by storing
 * a store-issued token in UserConfig and hosts the fragment with act_type invite. It waits for the
 * record rows, not counting footer views. Then it sends the search_data broadcast with a date
 * range that narrows the list, and one with a range that holds no records, which must empty it.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Orther_FragTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The bill records of one kind (act_type, as the finance screen hands it on); a search narrows them by date. */
    @Test
    public void billRecordsOfOneKindNarrowedBySearch() throws Exception {
        // Logs in straight through the store; only the token is put into UserConfig.
        UserConfig.instance().token = server.backend.store.login(server.backend.store.find("users", "id", "1002"));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Orther_Frag bills = new Orther_Frag();
        Bundle args = new Bundle();
        args.putString("act_type", "invite");
        bills.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bills).commitNow();
        ListView list = bills.getView().findViewById(R.id.load_listview);
        // The ListView's adapter count includes footer views, so they are subtracted. For example,
        // two records and one footer give 3 - 1 = 2.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // Row 0 must be the newest record, so the list runs newest first.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("邀请奖励 新用户13800000005注册", ((TextView) newest.findViewById(R.id.tx_number)).getText().toString());
        assertEquals("+3.00", ((TextView) newest.findViewById(R.id.tx_number_msg)).getText().toString());

        // The fragment listens for search_data. An empty phone with both dates means only the date
        // range filters.
        host.sendBroadcast(new Intent("search_data").putExtra("phone", "")
                .putExtra("s_time", "2026-12-01").putExtra("e_time", "2026-12-03"));
        // After the search the first row must be the older record that falls inside the range.
        BackendRule.waitFor(() -> "邀请奖励 新用户13800000003注册".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tx_number)).getText().toString()));

        // A search that matches no record leaves the list empty, not showing the last search's rows.
        host.sendBroadcast(new Intent("search_data").putExtra("phone", "")
                .putExtra("s_time", "2020-01-01").putExtra("e_time", "2020-01-02"));
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 0);
    }
}
