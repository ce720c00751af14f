/*
 * Checks the customer service screen. Logged in, it shows the service WeChat id loaded from the
 * backend, and the copy button puts that id on the system clipboard. Logged out, the screen
 * finishes and leaves the id empty.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeFu_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheServiceWeChatIdAndCopiesIt() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        KeFu_Activity kefu = Robolectric.setupActivity(KeFu_Activity.class);
        TextView id = kefu.findViewById(R.id.tx_kefu);
        // The id arrives from the server asynchronously, so it is polled.
        BackendRule.waitFor(() -> "kefu_888".equals(id.getText().toString()));

        Tap.tap(kefu.findViewById(R.id.tx_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip's first item must carry exactly the shown id.
        assertEquals("kefu_888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutLoginTheUserIsLoggedOut() throws Exception {
        AccountSteps.loggedOut();
        KeFu_Activity kefu = Robolectric.setupActivity(KeFu_Activity.class);
        // Without a login the screen closes itself, and no id is ever filled in.
        BackendRule.waitFor(kefu::isFinishing);
        assertTrue(((TextView) kefu.findViewById(R.id.tx_kefu)).getText().toString().isEmpty());
    }
}
