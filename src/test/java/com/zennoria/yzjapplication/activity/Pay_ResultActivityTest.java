/*
 * Checks that the payment result screen sets result code 2 and closes itself when its button is
 * tapped.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Pay_ResultActivityTest {

    /** Opened for a result after paying a merchant: it answers 2 and its button closes it. */
    @Test
    public void answersTwoAndClosesOnDone() {
        // An empty intent is enough: the screen needs no extras to show.
        ActivityController<Pay_ResultActivity> controller = Robolectric.buildActivity(Pay_ResultActivity.class,
                new Intent()).setup();
        Pay_ResultActivity activity = controller.get();
        Tap.tap(activity.findViewById(R.id.tx_pay));
        assertTrue(activity.isFinishing());
        // The code 2 is the answer the paying screen watches for in order to close as well.
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
