/*
 * Tests member management as opened by the agent with isDL. Before each test it logs in as the
 * agent, opens the screen and waits for six members. One test allows a member to upgrade through a
 * confirm dialog, then checks up_agent in the store and the selected state on the row. The other
 * picks a merchant in the option picker, searches, and checks that listed members belong to trader
 * 2102.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Member management as the agent home opens it (isDL): filter by merchant, allow upgrading. */
@RunWith(RobolectricTestRunner.class)
public class SJ_UserManager_DL_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_UserManager_DL_Activity screen;
    /**
     * Shared by row and the tests; it is set once the screen is open.
     */
    private ListView list;

    @Before
    public void open() throws Exception {
        loggedIn(server, AGENT);
        screen = Robolectric.buildActivity(SJ_UserManager_DL_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_UserManager_DL_Activity.class).putExtra("isDL", true)).setup().get();
        list = screen.findViewById(R.id.loadView);
        // Every test starts from the full list of six.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 6);
    }

    /**
     * getChildAt counts visible children, so it equals the adapter position only while the list is
     * scrolled to the top.
     */
    private View row(int position) {
        return list.getChildAt(position);
    }

    @Test
    public void allowsAMemberToUpgrade() throws Exception {
        assertEquals("13700000005", ((android.widget.TextView) row(0).findViewById(R.id.tx_phone_num)).getText().toString());
        View state = row(1).findViewById(R.id.tx_state);
        // Row 1's state view starts unselected and becomes selected once the member may upgrade;
        // the test expects this row to be member 5004.
        assertFalse(state.isSelected());
        Tap.tap(state);
        // The tap opens an AlertDialog, confirmed through its positive button.
        Tap.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("已允许该会员升级");

        assertEquals("1", server.backend.store.find("members", "id", "5004").get("up_agent"));
        // The list refreshes after the change, so the state view is looked up again on each poll.
        BackendRule.waitFor(() -> row(1).findViewById(R.id.tx_state).isSelected());
    }

    @Test
    public void filtersByMerchant() throws Exception {
        Tap.tap(screen.findViewById(R.id.tx_all_sj));
        // Option 3 is merchant 2102 with login 13922220002, as the label then shows.
        pickOption(screen, 3);
        assertEquals("商家:13922220002; ID:2102", text(screen, R.id.tx_all_sj));
        Tap.tap(screen.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);
        // Rows 0 and 1 are each matched by phone to a members row whose trader_id must be "2102".
        for (int i = 0; i < 2; i++) {
            String phone = ((android.widget.TextView) row(i).findViewById(R.id.tx_phone_num)).getText().toString();
            assertEquals("2102", server.backend.store.find("members", "username", phone).get("trader_id"));
        }
    }
}
