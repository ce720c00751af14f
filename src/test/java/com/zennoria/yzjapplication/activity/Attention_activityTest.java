/*
 * Tests the caller whitelist screen against a fake address book and the backend's allow_phones
 * table. Before each test, AddressBook is registered as the contacts provider and READ_CONTACTS is
 * granted. saved reads the server's current whitelist for a user, so results are compared as sets.
 * addContact waits until the done counter reflects those saved numbers, then taps add on the first
 * contact not yet saved. The tests cover a successful save, the allow_num limit, an empty
 * selection and a network failure.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.Contact;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Attention_activityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The phone's address book: two people with one number each. */
    public static class AddressBook extends ContentProvider {
        private static final String[][] PEOPLE = {{"1", "张三", "13600000001"}, {"2", "李四", "13600000002"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                // With selection args, only the person whose id equals args[0] is kept; without
                // them, both people are returned.
                if (args != null && !args[0].equals(person[0])) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Any column other than contact id or display name gets the number; for
                    // example, the projection {CONTACT_ID, DISPLAY_NAME, NUMBER} gives person 2 as
                    // {"2", name, "13600000002"}.
                    row[i] = column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? person[0]
                            : column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? person[1] : person[2];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can register it.
            return true;
        }

        /**
         * The type lookup and the writes are stubs, so the two rows never change.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void addressBook() {
        // Registered under ContactsContract.AUTHORITY, so the app's contacts queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * A set makes comparisons ignore row order and duplicate rows.
     */
    private Set<String> saved(String user) {
        Set<String> phones = new HashSet<>();
        for (Map<String, Object> row : server.backend.store.where("allow_phones", "user_id", user)) phones.add((String) row.get("phone"));
        return phones;
    }

    /** Opens the screen for the user and adds the first contact not yet allowed; returns its number. */
    private String addContact(Attention_activity screen, Set<String> before) throws Exception {
        TextView done = screen.findViewById(R.id.tx_recharge_log);
        // Waits until the counter shows the saved count, for example "完成(2)" for two saved
        // numbers; when none are saved the condition holds at once.
        BackendRule.waitFor(() -> ("完成(" + before.size() + ")").equals(done.getText().toString()) || before.isEmpty());
        ListView contacts = screen.findViewById(R.id.contactsList);
        // Scans the adapter for the first contact whose number is not yet saved and taps that
        // row's add button.
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            Contact contact = (Contact) contacts.getAdapter().getItem(i);
            if (!before.contains(contact.num)) {
                GoodsListsTestSupport.tapRow(contacts, i, R.id.add);
                return contact.num;
            }
        }
        // Both contacts already saved leaves nothing to add, and the test fails here.
        throw new AssertionError("no contact to add");
    }

    /** The saved callers show at the bottom; adding a contact and "done" saves them all and closes the screen. */
    @Test
    public void addingAContactSavesTheAllowedCallers() throws Exception {
        WalletLogin.as(server, "1002");
        Set<String> before = saved("1002");
        Attention_activity screen = Robolectric.setupActivity(Attention_activity.class);
        String added = addContact(screen, before);
        TextView done = screen.findViewById(R.id.tx_recharge_log);
        // Adding one contact raises both the done counter and the bottom list by one; for example,
        // two saved numbers become "完成(3)" and three rows.
        assertEquals("完成(" + (before.size() + 1) + ")", done.getText().toString());
        assertEquals(before.size() + 1, ((ListView) screen.findViewById(R.id.listview_check)).getAdapter().getCount());

        Tap.tap(done);
        // A success toast precedes the finish check, and the server must then hold the old numbers
        // plus exactly the added one.
        BackendRule.waitFor(() -> ShadowToast.showedToast("白名单设置成功"));
        assertTrue(screen.isFinishing());
        Set<String> after = saved("1002");
        assertTrue(after.containsAll(before) && after.contains(added) && after.size() == before.size() + 1);
    }

    /** More callers than the user may set are refused with the server's message; nothing chosen asks first. */
    @Test
    public void tooManyOrNoCallersAreRefused() throws Exception {
        WalletLogin.as(server, "1002");
        Set<String> before = saved("1002");
        // Sets allow_num on the user's home_profiles row to the number already saved, so adding
        // one more passes the limit and the server's refusal quotes that number.
        server.backend.store.find("home_profiles", "user_id", "1002").put("allow_num", String.valueOf(before.size()));
        Attention_activity screen = Robolectric.setupActivity(Attention_activity.class);
        addContact(screen, before);
        Tap.tap(screen.findViewById(R.id.tx_recharge_log));
        BackendRule.waitFor(() -> ShadowToast.showedToast("最多可设置" + before.size() + "个号码"));
        assertFalse(screen.isFinishing());
        // A refused save leaves the server's whitelist as it was.
        assertEquals(before, saved("1002"));

        // User 1004 is expected to have nothing chosen; the prompt is checked without waiting, so
        // it is expected to come before any request.
        WalletLogin.as(server, "1004");
        Attention_activity empty = Robolectric.setupActivity(Attention_activity.class);
        Tap.tap(empty.findViewById(R.id.tx_recharge_log));
        assertEquals("请先选择电话白名单", ShadowToast.getTextOfLatestToast());
    }

    /** A save that fails on the network closes the loading dialog, says so and keeps the screen open. */
    @Test
    public void aFailedSaveClosesTheLoadingDialog() throws Exception {
        WalletLogin.as(server, "1002");
        Set<String> before = saved("1002");
        Attention_activity screen = Robolectric.setupActivity(Attention_activity.class);
        addContact(screen, before);
        // Set only after addContact, so the screen's loading still used the real server and only
        // the save goes to an address that is expected to refuse connections.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Tap.tap(screen.findViewById(R.id.tx_recharge_log));
        // Lets the failing request and its callback run before the dialog and toast are checked.
        BackendRule.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
