/*
 * Covers the experience screen for user 1002. Each test waits until the task ListView's adapter
 * holds three tasks, then checks the level bar, a task row and what a row's finish button does.
 * finish reads that button from the list's laid-out child, while the row checks build a fresh view
 * with getView. The claim test works out the expected experience from the backend store before
 * tapping and compares it with the profile map afterwards.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EXP_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static TextView finish(ListView tasks, int index) {
        // getChildAt returns the row the list has laid out, so the button read here is the live
        // one whose enabled state and text change after a tap.
        return tasks.getChildAt(index).findViewById(R.id.tx_finish);
    }

    /** The level's experience bar and the daily tasks; claiming a finished task's experience marks it done and adds it to the user's. */
    @Test
    public void showsExperienceAndClaimsAFinishedTask() throws Exception {
        WalletLogin.as(server, "1002");
        EXP_Activity activity = Robolectric.setupActivity(EXP_Activity.class);
        ListView tasks = activity.findViewById(R.id.listview);
        // The adapter is set only when the tasks arrive, so it is checked for null before
        // counting.
        BackendRule.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 3);
        assertEquals("经验值：300/500", ((TextView) activity.findViewById(R.id.txt_all)).getText().toString());
        // The progress bar only shows its value after 600 ms of main-looper time have passed. 300
        // of 500 experience gives 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(60, ((ProgressBar) activity.findViewById(R.id.exp_progress)).getProgress());
        assertEquals("300", ((TextView) activity.findViewById(R.id.tx_exp)).getText().toString());
        View first = tasks.getAdapter().getView(0, null, tasks);
        assertEquals("+5", ((TextView) first.findViewById(R.id.txt_exp)).getText().toString());
        assertEquals("(完成5/5)", ((TextView) first.findViewById(R.id.task)).getText().toString());

        Map<String, Object> profile = server.backend.store.find("home_profiles", "user_id", "1002");
        // The expected total is the profile's exp plus task 11's exp from task_exp, computed
        // before the tap. The first row is the task claimed.
        String exp = String.valueOf(Integer.parseInt((String) profile.get("exp"))
                + Integer.parseInt((String) server.backend.store.find("task_exp", "task_id", "11").get("exp")));
        Tap.tap(finish(tasks, 0));
        BackendRule.waitFor(() -> "领取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        BackendRule.waitFor(() -> !finish(tasks, 0).isEnabled());
        assertEquals(activity.getString(R.string.finished), finish(tasks, 0).getText().toString());
        // profile is the live map from the store, so after the claim it holds the new exp. The
        // header must show the same value over level_exp.
        assertEquals(exp, profile.get("exp"));
        assertEquals("经验值：" + exp + "/" + profile.get("level_exp"), ((TextView) activity.findViewById(R.id.txt_all)).getText().toString());
    }

    /** "Go and do it" on the sharing task opens the invite screen. */
    @Test
    public void theSharingTaskOpensTheInviteScreen() throws Exception {
        WalletLogin.as(server, "1002");
        EXP_Activity activity = Robolectric.setupActivity(EXP_Activity.class);
        ListView tasks = activity.findViewById(R.id.listview);
        BackendRule.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 3);
        Tap.tap(finish(tasks, 1));
        assertEquals(Invite_ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the network down the loading dialog goes and the failure is told. */
    @Test
    public void aNetworkFailureClosesTheLoadingDialog() throws Exception {
        WalletLogin.as(server, "1002");
        // baseUrl is changed before the screen starts so that the requests it makes on start fail,
        // as the net_error toast then shows.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        EXP_Activity activity = Robolectric.setupActivity(EXP_Activity.class);
        BackendRule.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.net_error)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
