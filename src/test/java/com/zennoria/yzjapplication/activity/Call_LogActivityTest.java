/*
 * Logs user 1001 in through PhoneLogin, opens Call_LogActivity and waits until the list holds four
 * non-footer rows from the server. It then checks that the first row's number is the newest
 * bridged call.
 */
package com.zennoria.yzjapplication.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Call_LogActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The calls the server bridged for the user, newest first. */
    @Test
    public void listsTheUsersBridgedCallsNewestFirst() throws Exception {
        PhoneLogin.as(server, "1001");
        Call_LogActivity log = Robolectric.setupActivity(Call_LogActivity.class);
        ListView list = log.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        // getView with no convertView builds the first row directly, so no layout pass is needed
        // to read it.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tx_number);
        assertEquals("13633334444", first.getText().toString());
    }
}
