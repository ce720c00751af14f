/*
 * Builds one contact with two call records by hand and renders its row through HistoryCallAdapter
 * in a plain host activity. No backend is involved. Tapping the row's info view starts
 * HistoryDetailActivity, and the captured intent is then used to launch that screen. The detail
 * screen should show the contact's name and list both calls, each with its time text and a
 * direction label before the duration.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.adapter.HistoryCallAdapter;
import com.zennoria.yzjapplication.bean.CallsLogbean;
import com.zennoria.yzjapplication.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailActivityTest {

    /**
     * Every record uses the contact's number; type selects the direction label, and type 2 is
     * shown below with the call_out string.
     */
    private static CallsLogbean call(String date, String time, String dur, int type) {
        CallsLogbean bean = new CallsLogbean();
        bean.number = "13900001111";
        bean.date = date;
        bean.time = time;
        bean.duraction = dur;
        bean.type = type;
        return bean;
    }

    @Test
    public void aCallHistoryRowOpensTheContactsCalls() {
        ContactBean contact = new ContactBean();
        contact.contactName = "张三";
        contact.contactNumber = "13900001111";
        contact.list.add(call("12-13", "10:20", "35秒", 1));
        contact.list.add(call("12-12", "18:05", "2分10秒", 2));
        LinkedList<ContactBean> contacts = new LinkedList<>();
        contacts.add(contact);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter row is built directly with one contact rather than through a ListView.
        View row = new HistoryCallAdapter(host, contacts).getView(0, null, new FrameLayout(host));
        // Attaching the row as the host's content puts it in a window hierarchy before it is
        // tapped.
        host.setContentView(row);
        // The row shows the date of the first record in contact.list.
        assertEquals("12-13", ((TextView) row.findViewById(R.id.hitsory_time)).getText().toString());
        Tap.tap(row.findViewById(R.id.history_info));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), started.getComponent().getClassName());

        // Starting from the captured intent means the detail screen reads only what the row's
        // click put in its extras.
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, started).setup().get();
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tx_title)).getText().toString());
        ListAdapter calls = ((ListView) detail.findViewById(R.id.listView)).getAdapter();
        assertEquals(2, calls.getCount());
        View second = calls.getView(1, null, new FrameLayout(detail));
        // The time cell joins date and time with a single space.
        assertEquals("12-12 18:05", ((TextView) second.findViewById(R.id.tx_time)).getText().toString());
        // A type 2 record gets the call_out string directly before its duration text.
        assertEquals(detail.getString(R.string.call_out) + "2分10秒",
                ((TextView) second.findViewById(R.id.tx_time_dur)).getText().toString());
    }
}
