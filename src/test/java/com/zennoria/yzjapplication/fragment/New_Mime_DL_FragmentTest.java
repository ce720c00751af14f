/*
 * Robolectric tests for the agent and merchant Mine tab, New_Mime_DL_Fragment. Each test logs a
 * seed user in through New_Mime_FragmentTest.login and sets UserConfig flags that decide which
 * parts the fragment shows. It then starts Main_Page_Activity and opens the tab through
 * New_Mime_FragmentTest.mine. Shown values are compared with the store rows for that user.
 * started() drains the activity's queue of started intents to find one screen among others.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.Face_Recognition_Actitity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.My_SJ_JF_Activity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class New_Mime_DL_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the screens started since the last call include one of type (the others are passed over). */
    private static boolean started(Activity main, Class<?> type) {
        // getNextStartedActivity removes each intent it returns, so a scan consumes the intents it
        // passes over and a later call only sees screens started after it.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped instead of causing a null dereference.
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** An agent's Mine: profile, level progress and notices; the manager entry leads to the agent's face check. */
    @Test
    public void agentMineShowsProfileAndOpensTheAgentArea() throws Exception {
        Map<String, Object> user = New_Mime_FragmentTest.login(server, "1002");
        // These UserConfig fields are set before the activity starts, so they are in place when
        // the fragment first builds its views; the dialog assertion below depends on them.
        UserConfig.instance().dl_and_sj = false;
        UserConfig.instance().level_name_dl = "";
        AppConfig.faceCheckRequired = "1"; // the manager areas ask for the face check
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        View mine = New_Mime_FragmentTest.mine(main, New_Mime_DL_Fragment.class);
        Map<String, Object> profile = server.backend.store.find("home_profiles", "user_id", "1002");
        // The profile arrives asynchronously, so the test waits on the phone text first and only
        // then reads the other fields.
        BackendRule.waitFor(() -> user.get("phone").equals(text(mine, R.id.tx_phone_me)));
        assertEquals(profile.get("usertype_name"), text(mine, R.id.tx_vip));
        assertEquals(backend.Store.text(server.backend.store.find("wallets", "user_id", "1002").get("score")), text(mine, R.id.tx_history));
        // the followed shops are counted from the user's follows
        assertEquals(String.valueOf(server.backend.store.where("trader_collections", "user_id", "1002").size()), text(mine, R.id.tx_shop_fource));
        // Level progress and the notice count appear after their own loads, so they are waited for
        // separately from the profile.
        BackendRule.waitFor(() -> mine.findViewById(R.id.rel_exp).getVisibility() == View.VISIBLE
                && mine.findViewById(R.id.tx_read_num).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.finish_pro), text(mine, R.id.txt_1));
        // The notice count expected for user 1002 in the seed data.
        assertEquals("3", text(mine, R.id.tx_read_num));

        Tap.tap(mine.findViewById(R.id.lin_history));
        // started() is used instead of one getNextStartedActivity call because other screens may
        // already sit earlier in the queue.
        assertTrue(started(main, My_SJ_JF_Activity.class));
        Tap.tap(mine.findViewById(R.id.rel_manager_login));
        // The manager entry opens a choice dialog. Its sj_login button must be hidden here, so
        // only dl_login is tapped.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, choice.findViewById(R.id.sj_login).getVisibility());
        Tap.tap(choice.findViewById(R.id.dl_login));
        // With faceCheckRequired set to 1, the agent choice must lead to the face check screen;
        // waitFor allows that step to run asynchronously.
        BackendRule.waitFor(() -> started(main, Face_Recognition_Actitity.class));
    }

    /** Closing the main screen ends the agent Mine's notice scroll: no scroll step runs after it. */
    @Test
    public void closingTheScreenEndsTheNoticeScroll() throws Exception {
        New_Mime_FragmentTest.login(server, "1002");
        UserConfig.instance().dl_and_sj = false;
        // Built with a controller instead of setupActivity, so the test can drive pause, stop and
        // destroy itself.
        org.robolectric.android.controller.ActivityController<Main_Page_Activity> screen = Robolectric.buildActivity(Main_Page_Activity.class).setup();
        View mine = New_Mime_FragmentTest.mine(screen.get(), New_Mime_DL_Fragment.class);
        android.support.v7.widget.RecyclerView notices = mine.findViewById(R.id.rv_home_maintain);
        BackendRule.waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getItemCount() > 1);
        // Destroying the screen must end the periodic notice scroll that is posted on the main
        // looper.
        screen.pause().stop().destroy();
        // Runs twelve seconds of main-looper time after destroy. The test has no other assertion,
        // so it passes only if no work run in that time throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(12));
    }

    /** A merchant gets the experience bar (signin/exp) rather than the agent's level progress. */
    @Test
    public void merchantSeesExperience() throws Exception {
        New_Mime_FragmentTest.login(server, "1004");
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        View mine = New_Mime_FragmentTest.mine(main, New_Mime_DL_Fragment.class);
        Map<String, Object> profile = server.backend.store.find("home_profiles", "user_id", "1004");
        // Expected text is exp, a slash, then level_exp; for example, 120 and 500 give 120/500.
        String exp = profile.get("exp") + "/" + profile.get("level_exp");
        BackendRule.waitFor(() -> exp.equals(text(mine, R.id.txt_2)));
        // The merchant also gets the manager entry.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rel_manager_login).getVisibility());
    }
}
