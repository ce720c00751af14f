/*
 * Drives the call settings screen with simulated taps and no backend rule: a switch only answers
 * with the not-yet-offered toast, while the allowed callers row starts the attention editor.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Call_SettingActivityTest {
    /** The switches are not offered yet; the allowed callers row opens their editor. */
    @Test
    public void switchesAreNotYetOfferedAndAllowedCallersOpen() {
        // setupActivity runs the whole create-start-resume sequence, so the views can be tapped at
        // once.
        Call_SettingActivity settings = Robolectric.setupActivity(Call_SettingActivity.class);
        Tap.tap(settings.findViewById(R.id.img_1));
        assertEquals(settings.getString(R.string.noway_yet), ShadowToast.getTextOfLatestToast());
        Tap.tap(settings.findViewById(R.id.lin_add));
        // getNextStartedActivity removes the recorded intent, so a second read would not see it
        // again.
        assertEquals(Attention_activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
