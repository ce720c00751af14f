package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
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
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        ListView all = tabs.get(0).getView().findViewById(R.id.load_listview);
        ListView joined = tabs.get(1).getView().findViewById(R.id.load_listview);
        // each list ends in its load-more footer
        BackendRule.waitFor(() -> all.getAdapter().getCount() == 5 && joined.getAdapter().getCount() == 2);

        type(screen, R.id.edit_search, "盟");
        screen.findViewById(R.id.tx_search).performClick();
        BackendRule.waitFor(() -> all.getAdapter().getCount() == 3);
        all.getAdapter().getView(1, null, all).findViewById(R.id.rel_root).performClick();
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(Join_SMMT_Activity.class.getName(), join.getComponent().getClassName());
        assertEquals("ORG1003", join.getStringExtra("org_sn"));

        joined.getAdapter().getView(0, null, joined).findViewById(R.id.rel_root).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        Organize_detail_Activity detail = Robolectric.buildActivity(Organize_detail_Activity.class, next).setup().get();
        BackendRule.waitFor(() -> text(detail, R.id.tx_name).equals("红星商盟"));
        backend.Store store = server.backend.store;
        List<Map<String, Object>> members = store.where("org_members", "org_sn", "ORG1001");
        assertEquals(String.valueOf(members.size()), text(detail, R.id.num_1));
        assertEquals(String.valueOf(members.stream().filter(m -> store.find("traders", "user_id", m.get("user_id")) != null).count()),
                text(detail, R.id.num_2));
        assertEquals(3, ((MyList) detail.findViewById(R.id.my_list)).getAdapter().getCount());
        detail.findViewById(R.id.call_phone).performClick();
        assertEquals("tel:0571-88880001", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
