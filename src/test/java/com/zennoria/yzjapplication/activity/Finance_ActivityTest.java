/*
 * Checks the finance screens for user 1002. It covers Finance_Activity's balances and its link to
 * Money_DetailActivity, whose totals are then checked on their own, and the phone filter on
 * Finance_DetailActivity's records. Values appear only after loading, so each first read waits for
 * the expected text or row count.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Finance_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        WalletLogin.as(server, "1002");
    }

    /** The finance page shows the commission balances and leads to the summary and the records. */
    @Test
    public void showsBalancesAndLeadsOn() throws Exception {
        Finance_Activity finance = Robolectric.setupActivity(Finance_Activity.class);
        TextView money = finance.findViewById(R.id.tx_money);
        BackendRule.waitFor(() -> money.getText().toString().equals("88.40"));
        assertEquals("65.10", ((TextView) finance.findViewById(R.id.tx_lastmonth_balance)).getText().toString());
        Tap.tap(finance.findViewById(R.id.tx_tx));
        // Only the started intent is checked. Money_DetailActivity is then set up fresh rather
        // than from that intent, so it must load its totals without extras.
        assertEquals(Money_DetailActivity.class.getName(), shadowOf(finance).getNextStartedActivity().getComponent().getClassName());

        Money_DetailActivity detail = Robolectric.setupActivity(Money_DetailActivity.class);
        TextView total = detail.findViewById(R.id.tx_line_1);
        BackendRule.waitFor(() -> total.getText().toString().equals("208.40"));
        assertEquals("120.00", ((TextView) detail.findViewById(R.id.tx_line_3)).getText().toString());
    }

    /** The commission records filter by the buyer's phone. */
    @Test
    public void recordsFilterByPhone() throws Exception {
        Finance_DetailActivity records = Robolectric.setupActivity(Finance_DetailActivity.class);
        ListView list = records.findViewById(R.id.load_listview);
        // Rows are counted without footer views. Four records load for the user, and the phone
        // filter leaves the two that belong to buyer 13911110001.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        ((EditText) records.findViewById(R.id.edit_phone)).setText("13911110001");
        Tap.tap(records.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
    }
}
