/*
 * Hosts BrandsFragment in a bare FragmentActivity and checks what it loads for a logged-in user
 * and for a visitor; the only difference between the two is the token in the UserConfig singleton.
 * Tab count and history visibility are polled with waitFor because the fragment fills them after
 * backend replies.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandsFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * commitNow attaches the fragment synchronously, so its view exists when this returns; it
     * fills the activity's content area.
     */
    private BrandsFragment show() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BrandsFragment portal = new BrandsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, portal).commitNow();
        return portal;
    }

    /** A logged-in user sees the site groups as tabs and the sites visited; clearing empties the history. */
    @Test
    public void portalShowsGroupsAndHistoryThatCanBeCleared() throws Exception {
        // Only the token is set for user 1002; uid and isLogin are left as they are.
        UserConfig.instance().token = server.backend.store.login(server.backend.store.find("users", "id", "1002"));
        BrandsFragment portal = show();
        View root = portal.getView();
        TabLayout tabs = root.findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("购物", tabs.getTabAt(0).getText().toString());
        // Read without waiting because the tab wait above already covered the load; user 1002 has
        // three history entries.
        assertEquals(3, ((GridView) root.findViewById(R.id.brands_his_gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lin_history).getVisibility());

        Tap.tap(root.findViewById(R.id.tx_clean));
        BackendRule.waitFor(() -> root.findViewById(R.id.lin_history).getVisibility() == View.GONE);
        // Clearing deletes every portal_records row for user 1002, not only the ones shown.
        assertTrue(server.backend.store.where("portal_records", "user_id", "1002").isEmpty());
    }

    /** A visitor gets the sites from adv/home and no history. */
    @Test
    public void visitorSeesSitesWithoutHistory() throws Exception {
        // An empty token makes the fragment treat the user as a visitor.
        UserConfig.instance().token = "";
        BrandsFragment portal = show();
        TabLayout tabs = portal.getView().findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, portal.getView().findViewById(R.id.lin_history).getVisibility());
    }
}
