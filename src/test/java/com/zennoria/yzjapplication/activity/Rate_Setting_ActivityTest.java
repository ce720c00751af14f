/*
 * Runs the fee settings screen as the logged-in agent, using the SJ_ManagerSteps helpers to log
 * in, type, read text and wait for toasts. Setup waits until the stored fee of 0.08 has loaded
 * into the fee field. The tests cover four cases: saving a new fee together with the card switch,
 * and the server refusing a fee below the upper level's 0.06. They also check the live tip that
 * compares the typed fee with that floor, and a save when no server answers.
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
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shop settings, as the line manager opens them: the call fee against the upper level's fee. */
@RunWith(RobolectricTestRunner.class)
public class Rate_Setting_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Rate_Setting_Activity screen;

    @Before
    public void open() throws Exception {
        loggedIn(server, AGENT);
        screen = Robolectric.buildActivity(Rate_Setting_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Rate_Setting_Activity.class)).setup().get();
        // Waiting for the loaded fee keeps the later typing from being overwritten when the
        // response arrives.
        BackendRule.waitFor(() -> text(screen, R.id.edit).equals("0.08"));
    }

    @Test
    public void savesTheFeeAndTheCardSwitchAndReadsThemBack() throws Exception {
        assertEquals("0.08", text(screen, R.id.edit_phone));
        type(screen, R.id.edit, "0.09");
        // 0.09 is 0.03 above the upper level's 0.06, which is 50% of it. The tip text ends with
        // that share.
        assertTrue(text(screen, R.id.tx_msg_pos).endsWith("50%"));
        // Tapping the card switch flips the stored card_status, which the assertions expect as 0
        // after the save.
        Tap.tap(screen.findViewById(R.id.card_status));
        Tap.tap(screen.findViewById(R.id.racharge));
        waitForToast("设置成功");

        assertEquals("0.09", server.backend.store.find("users", "id", AGENT).get("call_fee"));
        assertEquals(0, server.backend.store.find("users", "id", AGENT).get("card_status"));
        // After the save the screen reloads and shows the stored 0.09.
        BackendRule.waitFor(() -> text(screen, R.id.edit).equals("0.09"));
    }

    @Test
    public void aFeeBelowTheUpperLevelIsRefused() throws Exception {
        type(screen, R.id.edit, "0.05");
        Tap.tap(screen.findViewById(R.id.racharge));
        waitForToast("费率不能低于上级费率0.06元/分钟");
        // The rejected 0.05 left the stored fee at 0.08.
        assertEquals("0.08", server.backend.store.find("users", "id", AGENT).get("call_fee"));
    }

    /** A fee typed from its point on (".") is no number yet: the tip is hidden until it is one. */
    @Test
    public void aFeeBegunWithItsPointHidesTheTip() throws Exception {
        // A lone point cannot be parsed as a number, so the tip must hide instead of failing.
        type(screen, R.id.edit, ".");
        assertEquals(View.GONE, screen.findViewById(R.id.tx_msg_pos).getVisibility());
        type(screen, R.id.edit, ".09");
        assertTrue(text(screen, R.id.tx_msg_pos).endsWith("50%"));
    }

    /** A save while the network is down closes the loading dialog and says so. */
    @Test
    public void aSaveWithoutNetworkClosesTheLoadingDialog() throws Exception {
        // Nothing normally listens on port 1 of loopback, so the request fails at once with a
        // connection error rather than timing out.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Tap.tap(screen.findViewById(R.id.racharge));
        waitForToast(screen.getString(R.string.net_error));
        // The latest dialog is the loading dialog the save opened. It must be dismissed on the
        // error path as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
