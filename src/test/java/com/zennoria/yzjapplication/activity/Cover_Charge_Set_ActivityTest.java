/*
 * Checks the table-fee settings screen for a merchant against the fake backend. It loads the
 * stored fee, saves a new one and closes the screen, requires an amount while the fee is switched
 * on, and saves the fee as off once the switch is cleared. The stored trader row is read back to
 * check each saved field.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** Shop settings, as the ordering screen opens them: the table fee. */
@RunWith(RobolectricTestRunner.class)
public class Cover_Charge_Set_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Waits until the amount field shows the stored fee of 2, so each test starts from the loaded
     * settings and not from an empty form.
     */
    private Cover_Charge_Set_Activity open() throws Exception {
        loggedIn(server, MERCHANT);
        Cover_Charge_Set_Activity screen = Robolectric.buildActivity(Cover_Charge_Set_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Cover_Charge_Set_Activity.class)).setup().get();
        BackendRule.waitFor(() -> text(screen, R.id.edit_times).equals("2"));
        return screen;
    }

    @Test
    public void showsTheFeeAndSavesANewOne() throws Exception {
        Cover_Charge_Set_Activity screen = open();
        // The fee switch starts on, matching the stored row.
        assertTrue(screen.findViewById(R.id.img_pick).isSelected());

        type(screen, R.id.edit_times, "3.5");
        Tap.tap(screen.findViewById(R.id.tx_ok));
        waitForToast("设置成功");
        // The screen closes after the success toast, so the test waits for isFinishing rather than
        // asserting it at once.
        BackendRule.waitForLater(screen::isFinishing);
        // The trader row keeps both fields as strings: the switch as 1 and the fee as 3.5.
        assertEquals("1", trader(server).get("is_table_tip"));
        assertEquals("3.5", trader(server).get("table_tip"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAmountIsNeededOnlyWhileTheFeeIsOn() throws Exception {
        Cover_Charge_Set_Activity screen = open();
        // An empty amount with the switch on is refused with the cover_charge message, and the
        // stored fee stays at 2.
        type(screen, R.id.edit_times, "");
        Tap.tap(screen.findViewById(R.id.tx_ok));
        waitForToast(screen.getString(R.string.cover_charge));
        assertEquals("2", trader(server).get("table_tip"));

        // Once the switch is cleared, the same empty amount is accepted and is_table_tip is stored
        // as 0.
        Tap.tap(screen.findViewById(R.id.img_pick));
        assertFalse(screen.findViewById(R.id.img_pick).isSelected());
        Tap.tap(screen.findViewById(R.id.tx_ok));
        waitForToast("设置成功");
        assertEquals("0", trader(server).get("is_table_tip"));
    }
}
