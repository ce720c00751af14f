/*
 * Checks the upgrade banner screen, which takes its button text from the title extra. With a
 * signed-in user the button starts Up_Activity for a result with request code 1. Without a login
 * it opens LoginActivity instead.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Up_Level_MsgActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Up_Level_MsgActivity open() {
        // The title extra becomes the button's text, as the first test checks.
        return Robolectric.buildActivity(Up_Level_MsgActivity.class, new Intent()
                .putExtra("title", "立即升级代理").putExtra("pic", "http://img.example.com/agent/up_banner.png")).setup().get();
    }

    /** The banner's button upgrades a signed-in user: Up_Activity for a result. */
    @Test
    public void theButtonOpensTheUpgradeForASignedInUser() {
        WalletLogin.as(server, "1001");
        Up_Level_MsgActivity activity = open();
        TextView post = activity.findViewById(R.id.post);
        assertEquals("立即升级代理", post.getText().toString());
        Tap.tap(post);
        ShadowActivity.IntentForResult up = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Up_Activity.class.getName(), up.intent.getComponent().getClassName());
        assertEquals(1, up.requestCode);
    }

    /** Without a login the button asks for one first. */
    @Test
    public void theButtonAsksForALoginFirst() {
        // UserConfig is a shared instance and this test runs no login step, so the token is
        // blanked here to make the screen see a logged-out user.
        UserConfig.instance().token = "";
        Up_Level_MsgActivity activity = open();
        Tap.tap(activity.findViewById(R.id.post));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
