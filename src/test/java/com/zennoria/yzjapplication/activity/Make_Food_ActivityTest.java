/*
 * Exercises the merchant's table-code entry while signed in as user 1004. A table number typed
 * into the dialog either starts SQR_Show_Activity with that table's image path or only shows the
 * server's message.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Make_Food_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Make_Food_Activity activity;

    @Before
    public void open() {
        // The sign-in comes before the activity is built, so setup already sees user 1004.
        WalletLogin.as(server, "1004");
        activity = Robolectric.setupActivity(Make_Food_Activity.class);
    }

    /** A table number of the merchant opens its table QR code. */
    @Test
    public void tableNumberOpensItsCode() throws Exception {
        enter("8");
        // peek leaves the intent in place for the get below, whereas get inside the wait would
        // consume it.
        BackendRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SQR_Show_Activity.class.getName(), next.getComponent().getClassName());
        // The path joins the user id and the table number: user 1004 and table 8 give 1004_8.
        assertEquals("upload/table/1004_8.png", next.getStringExtra("data"));
    }

    /** An unknown table number only shows the server's message. */
    @Test
    public void unknownTableStaysHere() throws Exception {
        enter("5");
        BackendRule.waitFor(() -> ShadowToast.showedToast("桌号不存在"));
        // null means no screen was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens the dialog from rel_msg_push, types the number into its edit_phone field and confirms
     * with shangjia_ok.
     */
    private void enter(String number) {
        Tap.tap(activity.findViewById(R.id.rel_msg_push));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(number);
        Tap.tap(dialog.findViewById(R.id.shangjia_ok));
    }
}
