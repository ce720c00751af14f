/*
 * Exercises Call_New_Activity's dialer, history, contacts and Me tabs over fake contacts and
 * call-log providers. The @Before step resets CallBook, registers both providers, grants the
 * permissions, turns testMode off, logs in user 1001 and opens the hub. tab switches pages by
 * tapping the tab's own view and returns the fragment's view from the pager adapter. startedCall
 * checks that the next started activity is OutCallActivity. CALLS and AppConfig.testMode are
 * static, so both are reset around every test.
 */
package com.zennoria.yzjapplication.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.ContactBean;
import com.zennoria.yzjapplication.custom.CallDialog;
import com.zennoria.yzjapplication.custom_phone.ContactView;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.Contact;
import com.zennoria.yzjapplication.tools.ContactCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Call_New_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The phone's call log: three calls to two numbers, newest first; deleting by number works. */
    public static class CallBook extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself, and the tests read and
         * check this list directly.
         */
        static final List<Object[]> CALLS = new ArrayList<>();

        static void reset() {
            CALLS.clear();
            // Dates are relative to now (one minute, one hour and two hours back), so list order
            // is newest first; durations are 30, 0 and 95 seconds, and the missed call has an
            // empty cached name.
            long now = System.currentTimeMillis();
            CALLS.add(new Object[]{3, "13600000002", "李四", now - 60000, 30, CallLog.Calls.OUTGOING_TYPE});
            CALLS.add(new Object[]{2, "13900000009", "", now - 3600000, 0, CallLog.Calls.MISSED_TYPE});
            CALLS.add(new Object[]{1, "13600000002", "李四", now - 7200000, 95, CallLog.Calls.INCOMING_TYPE});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
            for (Object[] call : CALLS) cursor.addRow(call);
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = CALLS.size();
            // args[0] must be present; a delete of 13600000002 removes two rows and returns 2,
            // which leaves only the missed call.
            CALLS.removeIf(call -> call[1].equals(args[0]));
            return before - CALLS.size();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Call_New_Activity hub;

    @Before
    public void phone() {
        CallBook.reset();
        // Reuses the two-person address book from Attention_activityTest, so contact and call
        // numbers overlap for 13600000002.
        Robolectric.setupContentProvider(Attention_activityTest.AddressBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallBook.class, CallLog.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        // testMode is global, so it is cleared before the hub opens and again after each test,
        // which keeps the test-mode case from leaking into the others.
        AppConfig.testMode = false;
        PhoneLogin.as(server, "1001");
        hub = Robolectric.setupActivity(Call_New_Activity.class);
    }

    @After
    public void leaveTestModeOff() {
        AppConfig.testMode = false;
    }

    /** Taps a tab as a user does (the hub opens on the dialer, where a tap folds the pad) and returns its page's view. */
    private View tab(int position) {
        TabLayout tabs = hub.findViewById(R.id.tl_tabs);
        // A tap is made only when the tab is not already selected, because tapping the selected
        // dialer tab folds the pad instead; the tap goes to the custom view's parent, the tab
        // itself.
        if (tabs.getSelectedTabPosition() != position) Tap.tap((View) tabs.getTabAt(position).getCustomView().getParent());
        ViewPager pager = hub.findViewById(R.id.vp_viewpage);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private Intent startedCall() {
        Intent call = shadowOf(hub).getNextStartedActivity();
        assertEquals(OutCallActivity.class.getName(), call.getComponent().getClassName());
        return call;
    }

    /** Keys typed on the pad find the contact by number; tapping the match calls it through the server. */
    @Test
    public void keypadFindsAContactAndCallsIt() {
        View pad = tab(0);
        // The digits 000002 match only 13600000002 among the contacts, so exactly one match is
        // expected.
        for (int key : new int[]{R.id.Digit0, R.id.Digit0, R.id.Digit0, R.id.Digit0, R.id.Digit0, R.id.Digit2}) {
            Tap.tap(pad.findViewById(key));
        }
        ListView matches = pad.findViewById(R.id.dialerList);
        assertEquals(1, matches.getAdapter().getCount());
        matches.performItemClick(matches.getAdapter().getView(0, null, matches), 0, 0);
        Intent call = startedCall();
        assertEquals("李四", call.getStringExtra("name"));
        assertEquals("13600000002", call.getStringExtra("phone"));
    }

    /** After a call the log reloads: one row per number, newest first; tapping a row calls it. */
    @Test
    public void callHistoryGroupsTheLogByNumber() throws Exception {
        View history = tab(1);
        assertEquals("通话记录", ((TextView) hub.findViewById(R.id.tx_title)).getText().toString());
        // The "date" broadcast makes the history reload its rows from the call log.
        hub.sendBroadcast(new Intent("date"));
        ListView list = history.findViewById(R.id.historyList);
        // Three calls across two numbers give two rows; the wait also covers the area lookup,
        // which fills getPhoneAera later than the rows.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2
                && ((ContactBean) list.getAdapter().getItem(0)).getPhoneAera() != null);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) first.findViewById(R.id.history_name)).getText().toString());
        assertEquals("广东省广州市", ((TextView) first.findViewById(R.id.hitsory_locat)).getText().toString());
        // Rows are newest first (13600000002 a minute ago, then 13900000009), so position 1 is the
        // missed number.
        list.performItemClick(first, 1, 1);
        assertEquals("13900000009", startedCall().getStringExtra("phone"));
    }

    /** Swiping a history row open and tapping delete removes that number's calls from the phone's log. */
    @Test
    public void deletingAHistoryRowDeletesTheNumbersCalls() throws Exception {
        View history = tab(1);
        // ContactCache may still hold rows from an earlier load; they are kept so new rows can be
        // told apart by identity.
        List<ContactBean> before = ContactCache.getInstance().getContacts();
        hub.sendBroadcast(new Intent("date"));
        SwipeMenuListView list = history.findViewById(R.id.historyList);
        // the reload the broadcast starts has shown its rows (not those cached before): a later one would close the opened menu
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2
                && (before == null || before.stream().noneMatch(old -> old == list.getAdapter().getItem(0))));
        list.openMenu(0);
        // Idling the main looper lets the opened menu finish laying out before its button is
        // tapped; child 1 of the first row is the delete button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Tap.tap(((ViewGroup) list.getChildAt(0)).getChildAt(1));
        assertEquals(1, list.getAdapter().getCount());
        // Both calls to the deleted number are gone, leaving only the missed call.
        assertEquals(1, CallBook.CALLS.size());
        assertEquals("13900000009", CallBook.CALLS.get(0)[1]);
    }

    /** The contacts tab: the A-Z bar jumps to the letter's first contact; tapping one opens its detail. */
    @Test
    public void contactsIndexJumpsToTheLetter() {
        View contacts = tab(2);
        ListView list = contacts.findViewById(R.id.contactsList);
        // One header row plus the two address-book contacts.
        assertEquals(list.getHeaderViewsCount() + 2, list.getAdapter().getCount());
        // a tap on the header row (search box and add button) opens no contact
        list.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
        // rows far taller than the list, so the selection decides the first row shown
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10);
        ContactView bar = contacts.findViewById(R.id.contacts_abc);
        bar.layout(0, 0, 40, 540);
        long now = SystemClock.uptimeMillis();
        // 27 slots of 20px: "Z" is the last
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 530, 0));
        // A second measure and layout applies the new selection before getFirstVisiblePosition is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10);
        int first = list.getFirstVisiblePosition();
        assertEquals("张三", ((Contact) list.getAdapter().getItem(first)).name);

        list.performItemClick(null, first, first);
        // The detail screen receives the Contact as a serializable extra whose key is the
        // activity's name.
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("张三", ((Contact) detail.getSerializableExtra("ContactDetailActivity")).name);
    }

    /** In test mode a call first locates the phone and asks to bind WeChat; once bound, the call goes out. */
    @Test
    public void testModeCallAsksForWeChatFirst() throws Exception {
        // Test mode needs a location first, so the location permissions and a last-known network
        // fix are given before dialling.
        AppConfig.testMode = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) hub.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        View pad = tab(0);
        for (int key : new int[]{R.id.Digit1, R.id.Digit3, R.id.Digit9}) Tap.tap(pad.findViewById(key));

        // With no WeChat bound yet, the call opens CallDialog with its bind-WeChat button visible.
        Tap.tap(pad.findViewById(R.id.dialer_call));
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallDialog);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.go_get_wx).getVisibility());
        // The WX_LOGIN broadcast carries the openid in the form the hub expects from WeChat login;
        // the hub binds it and shows a success toast.
        hub.sendBroadcast(new Intent("WX_LOGIN").putExtra("openid", "wx-openid-1001"));
        BackendRule.waitFor(() -> ShadowToast.showedToast("绑定成功"));

        // Once bound, the same tap places the call, and the typed digits arrive as the phone
        // extra.
        Tap.tap(pad.findViewById(R.id.dialer_call));
        BackendRule.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals("139", startedCall().getStringExtra("phone"));
    }

    /** The Me tab shows the call credit card form and the header's link to the recharge log. */
    @Test
    public void meTabLinksTheRechargeLog() {
        tab(3);
        TextView title = hub.findViewById(R.id.tx_title);
        assertEquals(hub.getString(R.string.call_act_4), title.getText().toString());
        // On this tab the header's tx_recharge_log view opens Recharge_LogActivity.
        Tap.tap(hub.findViewById(R.id.tx_recharge_log));
        assertEquals(Recharge_LogActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
