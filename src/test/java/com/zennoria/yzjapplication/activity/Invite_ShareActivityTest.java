/*
 * Opens the invite-share screen as a logged-in wallet user. With no extras it shows the user's
 * posters. With user_type 3 it first fetches the invite code, then the app id, then the agent
 * posters, storing both values in the shared UserConfig. Sharing then starts a chooser around a
 * send intent.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Invite_ShareActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Runs before each test so both start logged in and with blank invite values.
     */
    @Before
    public void login() {
        WalletLogin.as(server, "1002");
        // UserConfig is a shared instance, so blanking these fields here means the asserts below
        // show values the agent path fetched itself.
        UserConfig.instance().app_id = "";
        UserConfig.instance().invite_code = "";
    }

    /** Opened with no extras (the sign-in and route callers), it shows the user's posters. */
    @Test
    public void showsTheUsersPosters() throws Exception {
        Invite_ShareActivity activity = Robolectric.setupActivity(Invite_ShareActivity.class);
        ViewPager posters = activity.findViewById(R.id.ad_viewpage);
        // Posters load asynchronously, so the test polls until the pager has an adapter with 3
        // pages.
        BackendRule.waitFor(() -> posters.getAdapter() != null && posters.getAdapter().getCount() == 3);
        assertEquals(activity.getString(R.string.sj_pic), ((TextView) activity.findViewById(R.id.tx_title)).getText().toString());
    }

    /** An agent's invite: the invite code, then the app, then the agent posters; the link is shared. */
    @Test
    public void anAgentsInviteFindsTheAppThenItsPostersAndSharesTheLink() throws Exception {
        Invite_ShareActivity activity = Robolectric.buildActivity(Invite_ShareActivity.class,
                new Intent().putExtra("user_type", 3)).setup().get();
        ViewPager posters = activity.findViewById(R.id.ad_viewpage);
        BackendRule.waitFor(() -> posters.getAdapter() != null && posters.getAdapter().getCount() == 3);
        // The invite code is fetched before the app id and the posters, so it is already set once
        // the posters have loaded.
        assertEquals("XH1002", UserConfig.instance().invite_code);
        assertEquals("wx_app_demo", UserConfig.instance().app_id);
        Tap.tap(activity.findViewById(R.id.tx_share_tx));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share action starts a chooser; its EXTRA_INTENT is the wrapped send intent, whose
        // string form names ACTION_SEND.
        assertTrue(String.valueOf(chooser.getParcelableExtra(Intent.EXTRA_INTENT)).contains(Intent.ACTION_SEND));
    }
}
