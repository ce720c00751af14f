/*
 * Checks the scheduled-close settings of the merchant's shop. Each test logs in as MERCHANT, opens
 * the screen and waits for the load toast. It then switches the close on, picks a start and an end
 * time with pickTime, and posts. The saved fields are read back from the trader row. A preset
 * start with no end, and an end before the start, are both refused and leave the screen open.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.MERCHANT;
import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.loggedIn;
import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.pickTime;
import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.text;
import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.trader;
import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Shop settings, as the merchant home opens them: scheduled close. */
@RunWith(RobolectricTestRunner.class)
public class Shop_CloseSet_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void merchant() {
        loggedIn(server, MERCHANT);
    }

    /**
     * Waiting for the load toast makes sure the saved settings are on screen before the test taps
     * anything.
     */
    private Shop_CloseSet_Activity open() throws Exception {
        Shop_CloseSet_Activity screen = Robolectric.buildActivity(Shop_CloseSet_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_CloseSet_Activity.class)).setup().get();
        waitForToast("获取成功");
        return screen;
    }

    @Test
    public void switchesOnAndSavesTheCloseTimes() throws Exception {
        Shop_CloseSet_Activity screen = open();
        // For the seeded trader the switch starts off.
        assertFalse(screen.findViewById(R.id.img_set).isSelected());

        Tap.tap(screen.findViewById(R.id.img_set));
        Tap.tap(screen.findViewById(R.id.rel_star));
        // pickTime takes year, month, day, hour and minute; month 1 here is saved as "01", so
        // 2027, 1, 20, 22, 0 becomes "2027-01-20 22:00".
        pickTime(2027, 1, 20, 22, 0);
        Tap.tap(screen.findViewById(R.id.rel_end));
        pickTime(2027, 1, 21, 8, 30);
        Tap.tap(screen.findViewById(R.id.post));
        waitForToast("设置成功");
        // After a successful save the screen finishes itself, so the test waits for that.
        BackendRule.waitForLater(screen::isFinishing);

        // A closeStatus of "0" is what the switched-on state stores; the second test sets "0" and
        // sees the switch selected.
        assertEquals("0", trader(server).get("closeStatus"));
        assertEquals("2027-01-20 22:00", trader(server).get("closeStart"));
        assertEquals("2027-01-21 08:30", trader(server).get("closeEnd"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlyAStartTimeOrAnEndBeforeTheStartIsRefused() throws Exception {
        // Editing the trader row before opening the screen sets it up as switched on, with a start
        // time but no end.
        trader(server).put("closeStatus", "0");
        trader(server).put("closeStart", "2027-03-01 22:00");
        Shop_CloseSet_Activity screen = open();
        assertTrue(screen.findViewById(R.id.img_set).isSelected());
        assertEquals("2027-03-01 22:00", text(screen, R.id.time_star));

        Tap.tap(screen.findViewById(R.id.post));
        waitForToast("请选择结束时间");

        Tap.tap(screen.findViewById(R.id.rel_end));
        // The end of 2027-02-28 08:00 falls before the start of 2027-03-01 22:00, so it is
        // refused.
        pickTime(2027, 2, 28, 8, 0);
        Tap.tap(screen.findViewById(R.id.post));
        waitForToast("结束时间须晚于开始时间");
        // closeEnd keeps its empty value, so neither refused post saved anything, and the screen
        // stays open.
        assertEquals("", trader(server).get("closeEnd"));
        assertFalse(screen.isFinishing());
    }
}
