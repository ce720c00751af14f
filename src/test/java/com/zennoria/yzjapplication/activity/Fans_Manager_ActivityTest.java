/*
 * Checks the fans-manager screen for user 1002 against the seeded backend: the counters and
 * referrer shown, the open-immediately switch stored on the server, and the list filters. The list
 * loads asynchronously, so each check waits for the adapter to reach an expected count. The first
 * load shows 11 rows, which is the 6 of tx_all_num plus the 5 of tx_part_num.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Fans_Manager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        WalletLogin.as(server, "1002");
    }

    /**
     * Reads a TextView's current text as a String, so counters are compared as shown, for example
     * "6", not as numbers.
     */
    private static String text(Fans_Manager_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Counters, the referring agent and the fans; the switch is stored and shows again on return. */
    @Test
    public void showsTheFansAndKeepsTheOpenImmediatelySwitch() throws Exception {
        Fans_Manager_Activity activity = Robolectric.setupActivity(Fans_Manager_Activity.class);
        ListView list = activity.findViewById(R.id.my_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("6", text(activity, R.id.tx_all_num));
        assertEquals("5", text(activity, R.id.tx_part_num));
        assertEquals("1", text(activity, R.id.today_num));
        assertEquals("2", text(activity, R.id.yestoday_num));
        assertEquals("13900009001", text(activity, R.id.tj_phone));
        assertEquals("zhang_wx9001", text(activity, R.id.tj_wx));

        // Tapping the switch sends the setting; afterwards the user's apply_status in the store is
        // the string "1".
        Tap.tap(activity.findViewById(R.id.img_type_sel));
        BackendRule.waitFor(() -> ShadowToast.showedToast("设置成功"));
        assertEquals("1", server.backend.store.find("users", "id", "1002").get("apply_status"));
        // A fresh instance shows that the selected state is loaded back from the server, not kept
        // from the tapped view.
        Fans_Manager_Activity again = Robolectric.setupActivity(Fans_Manager_Activity.class);
        BackendRule.waitFor(() -> again.findViewById(R.id.img_type_sel).isSelected());
    }

    /** The counters filter the list to direct or indirect fans, and a search to the matching number. */
    @Test
    public void filtersByRelationAndSearchesByNumber() throws Exception {
        Fans_Manager_Activity activity = Robolectric.setupActivity(Fans_Manager_Activity.class);
        ListView list = activity.findViewById(R.id.my_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 11);
        // lin_part_num narrows the list to the 5 rows behind tx_part_num, and lin_all_num to the 6
        // behind tx_all_num, not back to all 11.
        Tap.tap(activity.findViewById(R.id.lin_part_num));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 5);
        Tap.tap(activity.findViewById(R.id.lin_all_num));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 6);
        ((EditText) activity.findViewById(R.id.edit_str)).setText("9102");
        Tap.tap(activity.findViewById(R.id.search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 1);
        // Builds row 0 through the adapter directly instead of reading a ListView child, since the
        // list may not be laid out in the test.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tx_fans_name);
        assertEquals("13911119102", name.getText().toString());
    }
}
