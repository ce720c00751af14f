/*
 * Opens the agent's commission report in the two modes chosen by the the_code extra. "dl" lists
 * membership-opening commissions and can be filtered by phone number, and "line" lists call
 * commissions. The agent is logged in inside open(), so each test only picks the mode and reads
 * the list.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agent report's commission lists (Sj_Finance_Activity by "the_code"): filtering by phone, and the call commissions. */
@RunWith(RobolectricTestRunner.class)
public class Sj_Finance_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Sj_Finance_Activity open(String code) {
        loggedIn(server, AGENT);
        return Robolectric.buildActivity(Sj_Finance_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Sj_Finance_Activity.class).putExtra("the_code", code)).setup().get();
    }

    @Test
    public void filtersTheOpeningCommissionsByPhone() throws Exception {
        Sj_Finance_Activity screen = open("dl");
        // In "dl" mode the title is the R.string.dl_add_order text.
        assertEquals(screen.getString(R.string.dl_add_order), text(screen, R.id.tx_title));
        ListView list = screen.findViewById(R.id.load_listview);
        // the rows and the load-more footer
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("会员13700000003开通会员佣金", text(list.getAdapter().getView(0, null, list), R.id.tx_title));

        Tap.tap(screen.findViewById(R.id.tx_search));
        // Searching with an empty phone field is refused with the R.string.emty toast.
        waitForToast(screen.getString(R.string.emty));
        type(screen, R.id.edit_phone, "13700000002");
        Tap.tap(screen.findViewById(R.id.tx_search));
        // Two items: the one commission for that phone and the footer.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);
        // Amounts follow the R.string.add prefix with two decimals, so 5 shows as 5.00.
        assertEquals(screen.getString(R.string.add) + "5.00", text(list.getAdapter().getView(0, null, list), R.id.tx_add));

        // a phone with no commissions leaves no rows of the previous search, only the footer
        type(screen, R.id.edit_phone, "13999999999");
        Tap.tap(screen.findViewById(R.id.tx_search));
        // A count of 1 is the footer alone.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void listsTheCallCommissions() throws Exception {
        Sj_Finance_Activity screen = open("line");
        ListView list = screen.findViewById(R.id.load_listview);
        // Three call commissions plus the footer.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 4);
    }
}
