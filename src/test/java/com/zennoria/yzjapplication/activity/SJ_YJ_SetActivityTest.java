/*
 * Checks the agent's default-commission screen against the BackendRule backend. Each test logs in
 * as AGENT and opens the screen. It waits until the stored rate of 10 shows in the edit field,
 * then types a value and taps the submit button. The agent_rates row is read back afterwards to
 * show whether the new value reached the backend or was refused.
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

/** The agent's merchant list opens it: the default commission of new merchants. */
@RunWith(RobolectricTestRunner.class)
public class SJ_YJ_SetActivityTest {
    /**
     * The rule's backend holds the agent_rates row that both tests read back after submitting.
     */
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_YJ_SetActivity screen;

    @Before
    public void open() throws Exception {
        // The login comes before the screen is built, so the screen opens as the agent whose rate
        // it shows.
        loggedIn(server, AGENT);
        screen = Robolectric.buildActivity(SJ_YJ_SetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_YJ_SetActivity.class)).setup().get();
        // Waiting for the loaded "10" makes sure the first load has finished, so text typed later
        // cannot be overwritten when the load's answer arrives.
        BackendRule.waitFor(() -> text(screen, R.id.edit).equals("10"));
    }

    @Test
    public void setsTheCommission() throws Exception {
        type(screen, R.id.edit, "15");
        Tap.tap(screen.findViewById(R.id.racharge));
        waitForToast("设置成功");
        // The backend keeps the commission as the string "15", not as a number.
        assertEquals("15", server.backend.store.find("agent_rates", "agent_id", AGENT).get("trader_commission"));
    }

    @Test
    public void refusesEmptyNegativeAndAbove100() throws Exception {
        // Each bad input has its own refusal toast: the empty and negative cases use string
        // resources, and the above-100 case uses a literal message.
        type(screen, R.id.edit, "");
        Tap.tap(screen.findViewById(R.id.racharge));
        waitForToast(screen.getString(R.string.sj_yj_set3));
        type(screen, R.id.edit, "-1");
        Tap.tap(screen.findViewById(R.id.racharge));
        waitForToast(screen.getString(R.string.sj_yj_set4));
        type(screen, R.id.edit, "150");
        Tap.tap(screen.findViewById(R.id.racharge));
        waitForToast("佣金比例须在0-100之间");
        // The row still holds 10 after all three refusals, so none of the three submissions
        // reached the backend.
        assertEquals("10", server.backend.store.find("agent_rates", "agent_id", AGENT).get("trader_commission"));
    }
}
