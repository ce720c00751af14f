/*
 * Checks that the pay-to-merchant screen lists its offers, opens the result screen for a result,
 * and finishes when that result comes back as 2. No BackendRule is used, so the offers are present
 * straight after setup.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paying a merchant with one of its offers (nothing starts this screen). */
@RunWith(RobolectricTestRunner.class)
public class Pay_To_SJActivityTest {
    /** The offers are listed; paying opens the result, and its answer 2 closes this screen. */
    @Test
    public void payOpensTheResult() {
        Pay_To_SJActivity screen = Robolectric.setupActivity(Pay_To_SJActivity.class);
        // Eight offers are shown right after setup, with no network wait.
        assertEquals(8, ((ListView) screen.findViewById(R.id.my_Listview)).getAdapter().getCount());
        Tap.tap(screen.findViewById(R.id.tx_pay));
        Intent result = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Pay_ResultActivity.class.getName(), result.getComponent().getClassName());
        // Feeds back the result code 2 that Pay_ResultActivity sets, which makes this screen
        // finish too.
        shadowOf(screen).receiveResult(result, 2, new Intent());
        assertEquals(true, screen.isFinishing());
    }
}
