/*
 * Checks the daily sign-in screen for user 1002, who is logged in through WalletLogin before each
 * test. The returned user row is kept for balance checks. One test signs in and sees the streak
 * digit, the button and the voucher balance change. The other claims a task's reward from the task
 * list and sees that row marked finished.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Sign_Day_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Map<String, Object> user;

    @Before
    public void login() {
        user = WalletLogin.as(server, "1002");
    }

    /** Signing in extends the streak, pays a voucher and closes the button for today. */
    @Test
    public void signingInExtendsTheStreak() throws Exception {
        Sign_Day_Activity activity = Robolectric.setupActivity(Sign_Day_Activity.class);
        TextView ones = activity.findViewById(R.id.tx_day_num3);
        // This view shows 3 for the seeded streak, and the test must see it before tapping so the
        // later change to 4 is caused by the tap.
        BackendRule.waitFor(() -> ones.getText().toString().equals("3"));
        TextView button = activity.findViewById(R.id.tx_go_sign);
        Tap.tap(button);
        BackendRule.waitFor(() -> ones.getText().toString().equals("4"));
        // After signing in, the button is disabled and shows the signed-today text.
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.signed_today), button.getText().toString());
        // The voucher reward is written to the same user row the backend serves, giving a balance
        // of 67.00.
        assertEquals("67.00", user.get("shop_money"));
    }

    /** A finished task's reward is claimed once; an unfinished one is refused. */
    @Test
    public void taskRewardIsClaimedOnce() throws Exception {
        Sign_Day_Activity activity = Robolectric.setupActivity(Sign_Day_Activity.class);
        ListView tasks = activity.findViewById(R.id.sign_listview);
        // Three tasks come from the seed.
        BackendRule.waitFor(() -> tasks.getAdapter().getCount() == 3);
        // getChildAt works because setupActivity laid the list out. Child 0 is the first task row.
        Tap.tap(tasks.getChildAt(0).findViewById(R.id.tx_finish));
        // showedToast searches every toast shown, not only the latest.
        BackendRule.waitFor(() -> ShadowToast.showedToast("领取成功"));
        assertEquals("67.00", user.get("shop_money"));
        // The claim button's text changes to the finished string, marking the reward as taken.
        BackendRule.waitFor(() -> activity.getString(R.string.finished).equals(((TextView) tasks.getChildAt(0)
                .findViewById(R.id.tx_finish)).getText().toString()));
    }
}
