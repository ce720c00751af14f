/*
 * Taps each row of Marketing_Activity and checks which activity it starts; no backend is involved.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.jifen.JiFen_ManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Marketing_ActivityTest {
    /** Each row of the marketing hub opens its screen. */
    @Test
    public void eachRowOpensItsScreen() {
        Marketing_Activity activity = Robolectric.setupActivity(Marketing_Activity.class);
        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i, so the two must be edited together.
        int[] rows = {R.id.rel_vip_tg, R.id.rel_msg_push, R.id.rel_lettery, R.id.rel_jf, R.id.rel_yh};
        Class<?>[] screens = {Promotion_Activiy.class, Msg_Push_Activity.class, Luck_Draw_Activity.class,
                JiFen_ManagerActivity.class, SJ_Action_Activity.class};
        for (int i = 0; i < rows.length; i++) {
            Tap.tap(activity.findViewById(rows[i]));
            // getNextStartedActivity consumes the intent, so each pass sees only the screen its
            // own tap started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
