/*
 * Drives the merchant and agent screens under Robolectric the way a user would: it logs in through
 * SJ_GoodsSteps, types into and reads text views, works the date/time and option pickers, and
 * pushes a gallery photo through the crop screen. Pickers and confirm buttons are found by walking
 * the view tree with find and button. Both return the first match in depth-first order, so
 * pickTime and pickOption expect a window holding exactly the picker they need. Waiting always
 * goes through BackendRule.waitFor.
 */
package com.zennoria.yzjapplication.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** What the merchant back-office tests do as a user: log in, type, pick in the pickers, wait. */
class SJ_ManagerSteps {
    /** The agent (user_type 2) and the merchant (user_type 3) of the seed. */
    static final String AGENT = "1002", MERCHANT = "1004";

    /** Logged in as the seed user, as a password login leaves the app. */
    static Map<String, Object> loggedIn(BackendRule server, String id) {
        // Delegates to SJ_GoodsSteps so both step classes log in the same way.
        return SJ_GoodsSteps.loggedIn(server, id);
    }

    /**
     * Casts without checking, so an id that is not an EditText throws ClassCastException, and an
     * absent id gives a null view and so a NullPointerException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * ShadowToast.showedToast looks at every toast shown so far in the test, so a matching toast
     * from an earlier step also ends the wait at once.
     */
    static void waitForToast(String text) throws Exception {
        BackendRule.waitFor(() -> ShadowToast.showedToast(text));
    }


    /** Picks the day (and time, where the selector asks for one) in the open time selector. */
    static void pickTime(int year, int month, int day, int hour, int minute) {
        // getLatestDialog returns the most recently shown dialog, so the time selector must be the
        // last dialog opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // DatePicker months are zero-based while callers pass the calendar month: pickTime(2026,
        // 11, 25, 0, 0) calls updateDate(2026, 10, 25), which is 25 November.
        find(root, DatePicker.class).updateDate(year, month - 1, day);
        TimePicker time = find(root, TimePicker.class);
        // Date-only selectors have no TimePicker; find returns null and hour and minute are
        // ignored.
        if (time != null) {
            time.setHour(hour);
            time.setMinute(minute);
        }
        // Confirms through the first view in the tree whose whole text is 确定.
        Tap.tap(button(root, "确定"));
    }

    /** Picks the item at the index in the option picker shown over the activity. */
    static void pickOption(Activity activity, int index) {
        // This picker lives in the activity's own window rather than a Dialog, so the search
        // starts from its decor view. setValue sets the picker's value, which equals the item
        // index only while the picker's minimum is 0.
        View root = activity.getWindow().getDecorView();
        find(root, NumberPicker.class).setValue(index);
        Tap.tap(button(root, "确定"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the label exactly; Button is a
     * TextView subclass, so buttons match too. Returns null when nothing matches.
     */
    static TextView button(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = button(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Pre-order search that returns root itself or its first descendant of the type, and null when
     * there is none. Subclasses count, so asking for TextView can return a Button or an EditText.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Chooses a photo from the gallery through the screen's menu and hands it back cropped. */
    static File choosePhoto(Activity screen, View trigger) throws Exception {
        // The tap opens a menu dialog, and item 0 of its content_list is taken as the gallery
        // entry.
        Tap.tap(trigger);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        shadowOf(menu).performItemClick(0);
        // The gallery request must be the next activity started for result. Its intent is handed
        // back to receiveResult so the result reaches the matching request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        // A real 40x40 blue PNG is written, so the returned file holds a readable image.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // After the pick, the screen must start New_Cropper_Activity for result; any other
        // activity fails the step with the intent in the message.
        if (!New_Cropper_Activity.class.getName().equals(crop.getComponent().getClassName())) {
            throw new AssertionError("no cropper: " + crop);
        }
        // The same file path comes back under logo_url as the cropped picture.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
        return photo;
    }

    /** The seed row of the merchant's shop settings and balances. */
    static Map<String, Object> trader(BackendRule server) {
        // Looks the row up by the owning user id (MERCHANT), not by the trader row's own id.
        return server.backend.store.find("traders", "user_id", MERCHANT);
    }
}
