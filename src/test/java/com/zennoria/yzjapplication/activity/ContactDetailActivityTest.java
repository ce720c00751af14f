/*
 * Opens a contact's detail with contacts read from a test provider, and checks that the name and
 * its single number are shown. Tapping that number starts the outgoing call screen with the
 * number.
 */
package com.zennoria.yzjapplication.activity;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.Contact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Opened from the contacts tab, the detail reads the contact's numbers; tapping one calls it. */
    @Test
    public void showsTheNumbersAndCallsTheTappedOne() {
        // Registers Attention_activityTest.AddressBook as the provider for
        // ContactsContract.AUTHORITY, so the detail's contact queries get its rows.
        Robolectric.setupContentProvider(Attention_activityTest.AddressBook.class, ContactsContract.AUTHORITY);
        // Without READ_CONTACTS granted, the screen could not read the numbers that the list below
        // needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppConfig.testMode = false;
        PhoneLogin.as(server, "1001");
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, new Intent()
                .putExtra("ContactDetailActivity", new Contact("2", "李四", "13600000002"))).setup().get();
        assertEquals("李四", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
        ListView numbers = detail.findViewById(R.id.contact_phone);
        assertEquals(1, numbers.getAdapter().getCount());
        // A null view still reaches the item click listener, and position 0 is the only number.
        numbers.performItemClick(null, 0, 0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(OutCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13600000002", call.getStringExtra("phone"));
    }
}
