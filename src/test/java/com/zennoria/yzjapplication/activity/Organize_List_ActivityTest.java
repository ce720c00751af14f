/*
 * Covers the organisation directory for a logged-in merchant: its "all" and "joined" tab lists,
 * keyword search, and the two places a row can lead. A row in "all" starts the join screen with
 * its org_sn. A row in "joined" starts the detail screen, which is then built from that very
 * intent. The detail's counts are checked against the backend store rather than fixed numbers, so
 * the assertions follow whatever the seed holds.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.custom.MyList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The organisation directory, as the organisation icon of "mine" opens it: search, and a joined organisation's detail. */
@RunWith(RobolectricTestRunner.class)
public class Organize_List_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void searchesAndOpensTheDetailOfAJoinedOrganisation() throws Exception {
        loggedIn(server, MERCHANT);
        Organize_List_Activity screen = Robolectric.buildActivity(Organize_List_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Organize_List_Activity.class)).setup().get();
        // The fragment manager lists the pager's pages in order: index 0 is "all" and index 1 is
        // "joined".
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        ListView all = tabs.get(0).getView().findViewById(R.id.load_listview);
        ListView joined = tabs.get(1).getView().findViewById(R.id.load_listview);
        // each list ends in its load-more footer
        BackendRule.waitFor(() -> all.getAdapter().getCount() == 5 && joined.getAdapter().getCount() == 2);

        // Searching for this keyword reloads "all", which ends at three adapter items, footer
        // included.
        type(screen, R.id.edit_search, "盟");
        Tap.tap(screen.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> all.getAdapter().getCount() == 3);
        // getChildAt(1) is the second laid-out row; that organisation is not joined, so its tap
        // starts the join screen with its org_sn.
        Tap.tap(all.getChildAt(1).findViewById(R.id.rel_root));
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(Join_SMMT_Activity.class.getName(), join.getComponent().getClassName());
        assertEquals("ORG1003", join.getStringExtra("org_sn"));

        // tabs_lay's first child is the tab strip, and that strip's second child is the "joined"
        // tab.
        Tap.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs_lay)).getChildAt(0)).getChildAt(1));
        // The slide settles the pager on the "joined" page so that its rows are laid out before
        // they are tapped.
        Tap.slide(screen.findViewById(R.id.view_pager));
        Tap.tap(joined.getChildAt(0).findViewById(R.id.rel_root));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The detail screen is built from the intent the list started, so it receives exactly the
        // extras the row passed.
        Organize_detail_Activity detail = Robolectric.buildActivity(Organize_detail_Activity.class, next).setup().get();
        BackendRule.waitFor(() -> text(detail, R.id.tx_name).equals("红星商盟"));
        backend.Store store = server.backend.store;
        List<Map<String, Object>> members = store.where("org_members", "org_sn", "ORG1001");
        // num_1 should equal the number of member rows for ORG1001.
        assertEquals(String.valueOf(members.size()), text(detail, R.id.num_1));
        // num_2 counts only those members who also have a traders row, that is, members who are
        // merchants.
        assertEquals(String.valueOf(members.stream().filter(m -> store.find("traders", "user_id", m.get("user_id")) != null).count()),
                text(detail, R.id.num_2));
        assertEquals(3, ((MyList) detail.findViewById(R.id.my_list)).getAdapter().getCount());
        Tap.tap(detail.findViewById(R.id.call_phone));
        // call_phone starts a dial intent whose data is a tel: URI built from the organisation's
        // phone.
        assertEquals("tel:0571-88880001", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
