/*
 * Tests the invite poster screen, opened with user_type 1. A logged-in customer sees the poster
 * title and waits for the QR image to be set; tapping share then starts a chooser intent. With an
 * empty token and no login, the share tap only shows the empty-link toast.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invite poster of a merchant (user_type 1) or an agent (nothing starts this screen). */
@RunWith(RobolectricTestRunner.class)
public class SJ_Invite_ShareActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private SJ_Invite_ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.application, SJ_Invite_ShareActivity.class).putExtra("user_type", 1);
        // setup() runs create, start and resume, so loading begins before the test acts.
        return Robolectric.buildActivity(SJ_Invite_ShareActivity.class, intent).setup().get();
    }

    /** The poster carries a QR code of the user's invite link and is shared as an image. */
    @Test
    public void shareTheInvitePoster() throws Exception {
        loggedIn(server, CUSTOMER);
        SJ_Invite_ShareActivity screen = open();
        assertEquals(screen.getString(R.string.sj_pic), text(screen, R.id.title));
        // Share is tapped only once the QR image is set. Tapping earlier is the no-link case
        // tested below.
        BackendRule.waitFor(() -> ((ImageView) screen.findViewById(R.id.img_code)).getDrawable() != null);
        Tap.tap(screen.findViewById(R.id.tx_share_pic));
        BackendRule.waitFor(() -> {
            // Each poll pops one started intent, so the wait passes over any others until it
            // reaches the chooser.
            Intent share = shadowOf(screen).getNextStartedActivity();
            return share != null && Intent.ACTION_CHOOSER.equals(share.getAction());
        });
    }

    /** Without a link (the poster needs a login) there is nothing to share. */
    @Test
    public void noLinkNoShare() throws Exception {
        // No loggedIn call and an empty token stand for a logged-out user, so no link is fetched.
        UserConfig.instance().token = "";
        SJ_Invite_ShareActivity screen = open();
        Tap.tap(screen.findViewById(R.id.tx_share_pic));
        waitForToast("链接为空");
    }
}
