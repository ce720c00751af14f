/*
 * Exercises the swap of vouchers for call credit. open logs a user in, sets the vouchers held in
 * UserConfig, starts the screen and waits for the 1.5 rate to load. A swap passes through a share
 * screen started for result. Feeding back RESULT_OK lets the screen post the swap, and credit then
 * reads the outcome from the backend store.
 */
package com.zennoria.yzjapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DH_PhoneBill_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private DH_PhoneBill_Activity open(String uid, String vouchers) throws Exception {
        PhoneLogin.as(server, uid);
        // The vouchers are set before the screen starts, so the screen's own check uses this
        // amount. The server checks its own figure when the swap is posted, which the
        // stale-vouchers test relies on.
        UserConfig.instance().gold = vouchers;
        DH_PhoneBill_Activity screen = Robolectric.setupActivity(DH_PhoneBill_Activity.class);
        TextView rate = screen.findViewById(R.id.bill_rate);
        BackendRule.waitFor(() -> "1.5".equals(rate.getText().toString()));
        return screen;
    }

    /** The user's call credit where the server keeps it: on the user once the wallet was read, else in wallets. */
    private String credit(String uid) {
        Object credit = server.backend.store.find("users", "id", uid).get("user_call_money");
        return String.valueOf(credit != null ? credit : server.backend.store.find("wallets", "user_id", uid).get("user_call_money"));
    }

    /** After sharing the poster, 100 yuan of credit costs 150 vouchers. */
    @Test
    public void sharingSwapsVouchersForCallCredit() throws Exception {
        DH_PhoneBill_Activity screen = open("1004", "300.00");
        // rel_dh_2 picks the second tier before tx_dh starts the swap. The numbers below follow
        // from it: 300.00 vouchers minus 150 leaves 150.00, and the call credit becomes 100.00.
        Tap.tap(screen.findViewById(R.id.rel_dh_2));
        Tap.tap(screen.findViewById(R.id.tx_dh));
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Invite_ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The swap request follows this result and completes asynchronously, so the test polls the
        // voucher text instead of reading it at once.
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        TextView vouchers = screen.findViewById(R.id.bill_num);
        BackendRule.waitFor(() -> "150.00".equals(vouchers.getText().toString()));
        assertEquals("100.00", credit("1004"));
        assertEquals("100.00", ((TextView) screen.findViewById(R.id.tx_hf)).getText().toString());
    }

    /** A tier the vouchers don't cover is refused before the share. */
    @Test
    public void tierBeyondTheVouchersIsRefused() throws Exception {
        DH_PhoneBill_Activity screen = open("1001", "20.00");
        Tap.tap(screen.findViewById(R.id.tx_dh));
        assertEquals(screen.getString(R.string.dh_unenough), ShadowToast.getTextOfLatestToast());
        // A null next activity shows the share screen was not opened, so no swap request could
        // follow.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** Vouchers spent elsewhere since the screen read them: the server refuses and nothing changes. */
    @Test
    public void staleVouchersAreRefusedByTheServer() throws Exception {
        // Holding 300.00 locally passes the screen's own check for the default tier, so the
        // refusal has to come from the server. The credit read before the tap is compared
        // afterwards to show the store is unchanged.
        DH_PhoneBill_Activity screen = open("1001", "300.00");
        String credit = credit("1001");
        Tap.tap(screen.findViewById(R.id.tx_dh));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        BackendRule.waitFor(() -> ShadowToast.showedToast("兑换券不足"));
        assertEquals(credit, credit("1001"));
    }
}
