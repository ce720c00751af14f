/*
 * Static steps for Robolectric tests of the merchant screens, acting as a user would. loggedIn
 * writes the seed user's id, phone, type and a store-issued token into the UserConfig singleton,
 * so a screen built afterwards starts logged in. The fragment lookups idle the main looper before
 * reading the fragment manager. The confirm, menu and picker steps idle it after acting, so posted
 * work has run before the test checks anything. Waits poll a condition through
 * BackendRule.waitFor, and views are found by id, by class or by exact text through depth-first
 * walks of the window's view tree.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.Tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** What the merchant goods tests do as a user: log in, find, type, tap, pick and wait. */
public final class SJ_GoodsSteps {
    /** The seed's customer and merchant. */
    public static final String CUSTOMER = "1001", MERCHANT = "1004";

    /**
     * Holds only static steps, so it is never instantiated.
     */
    private SJ_GoodsSteps() {
    }

    /** Logged in as the seed user, as a password login leaves the app. */
    public static Map<String, Object> loggedIn(BackendRule server, String id) {
        Map<String, Object> user = server.backend.store.find("users", "id", id);
        UserConfig config = UserConfig.instance();
        config.uid = id;
        // String.valueOf turns a missing column into the text "null" rather than failing here.
        config.phone = String.valueOf(user.get("phone"));
        config.user_type = String.valueOf(user.get("user_type"));
        // The token is issued by the same store the tests later inspect, instead of being made up.
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        // The store row is returned so a test can compare screen values with the seed.
        return user;
    }

    /** The fragment of the activity's pager whose arguments hold the value under the key. */
    public static Fragment page(FragmentActivity activity, String key, Object value) {
        // Running pending main-looper tasks first applies fragment transactions committed during
        // setup before the manager is listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments count as holding no value, so they are skipped instead
            // of throwing.
            Object argument = fragment.getArguments() == null ? null : fragment.getArguments().get(key);
            // equals is called on value, so value must not be null, and boxed types must agree: a
            // Long 1 never matches an Integer 1 argument.
            if (value.equals(argument)) return fragment;
        }
        // The first match in manager order wins; no match fails the test.
        throw new AssertionError("no page with " + key + "=" + value);
    }

    /** Taps the tab at the index, as a user does, and lets the pager slide to the page. */
    public static void openTab(TabLayout tabs, ViewPager pager, int index) {
        // Tapping the tab's own view goes through its click handling, as a finger would.
        Tap.tap(tabs.getTabAt(index).view);
        Tap.slide(pager);
    }

    /** The fragment of the activity of the class. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isInstance also accepts subclasses, and the first one in manager order is returned.
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The rows of a list, without its header and footer views. */
    public static ListAdapter rows(View root, int listId) {
        ListAdapter adapter = ((ListView) root.findViewById(listId)).getAdapter();
        // ListView wraps its adapter once headers or footers exist. Unwrapping counts data rows
        // only: 5 rows under one header give 5, not 6.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits until the list shows the number of rows. */
    public static ListAdapter waitForRows(View root, int listId, int count) throws Exception {
        // rows is re-read on every poll and again after the wait, so an adapter set or wrapped
        // after the call is still seen.
        BackendRule.waitFor(() -> rows(root, listId).getCount() == count);
        return rows(root, listId);
    }

    /** The row view at the position, as the list shows it, scrolled to. */
    public static View row(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        // ListView positions include headers, so data row 0 under two headers is list position 2.
        return GoodsListsTestSupport.shownRow(list, position + list.getHeaderViewsCount());
    }

    public static String text(View root, int id) {
        // The cast and the lookup throw when the id is missing or not a TextView; no null is
        // returned.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        // The decor view covers the whole window, so ids anywhere in the activity's layout are
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static void waitForToast(String text) throws Exception {
        // The toast may have been shown at any point so far, not only most recently.
        BackendRule.waitFor(() -> ShadowToast.showedToast(text));
    }


    /** Confirms the alert dialog on screen. */
    public static void confirm() {
        // The cast fails if the latest recorded dialog is not an AlertDialog. Idling afterwards
        // runs the button's posted handlers.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Tap.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at the index in the list of the menu dialog on screen. */
    public static void chooseInMenu(Dialog dialog, int index) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // The child view is passed only when it is laid out, otherwise null. index serves as both
        // position and id.
        list.performItemClick(list.getChildCount() > index ? list.getChildAt(index) : null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item at the index in the option picker shown over the activity. */
    public static void pickOption(Activity activity, int index) {
        View root = activity.getWindow().getDecorView();
        // The first NumberPicker found is used, so one picker on screen is assumed. The confirm
        // button is then found by its exact label.
        find(root, NumberPicker.class).setValue(index);
        Tap.tap(labelled(root, "确定"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels of the option picker shown over the activity, or null. */
    public static String[] pickerOptions(Activity activity) {
        NumberPicker picker = find(activity.getWindow().getDecorView(), NumberPicker.class);
        // Null means no picker is showing yet. The join tests poll on this to know when the picker
        // has opened.
        return picker == null ? null : picker.getDisplayedValues();
    }

    /** The next screen the activity started, as the intent it sent. */
    public static Intent nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // one after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static TextView labelled(View root, String label) {
        // Depth-first, parent before children. The text must match the label exactly, and TextView
        // subclasses such as buttons count.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, so a matching root is returned even when it holds
        // matches inside.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Object value) {
        // An unchecked cast: a wrong element type shows up only when an element is used.
        return (List<Map<String, Object>>) value;
    }
}
