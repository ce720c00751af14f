/*
 * Goes from the store's "jd" list screen through its home fragment to the themed all-goods screen.
 * There, each category tab holds its own JDPDD_New_AllFragment, and the test finds the 数码 one by
 * its TBCate argument. The test polls that fragment's list until it shows only that category's
 * owned goods.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.fragment.JDPDD_Fragment;
import com.zennoria.yzjapplication.fragment.JDPDD_New_AllFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JdPdd_AllFrag_activityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The store's 京东自营 entry opens the themed list: per category, the JD-owned goods. */
    @Test
    public void theJdOwnedEntryListsTheOwnedGoodsPerCategory() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // the_code "jd" makes the store list load four tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Commody_JDPDD_ListActivity.class).putExtra("the_code", "jd");
        Commody_JDPDD_ListActivity store = Robolectric.buildActivity(Commody_JDPDD_ListActivity.class, intent).setup().get();
        TabLayout storeTabs = store.findViewById(R.id.tabs_lay);
        // Tabs arrive with the backend response, so their count is polled.
        BackendRule.waitFor(() -> storeTabs.getTabCount() == 4);
        JDPDD_Fragment home = null;
        // The home fragment is found by type because its position among the attached fragments is
        // not fixed.
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof JDPDD_Fragment) home = (JDPDD_Fragment) f;
        }
        // img_jd_1 on the home fragment is the entry that starts the themed list.
        Tap.tap(home.getView().findViewById(R.id.img_jd_1));
        Intent themed = shadowOf(store).getNextStartedActivity();
        assertEquals(JdPdd_AllFrag_activity.class.getName(), themed.getComponent().getClassName());

        // The captured intent is reused so the themed screen gets the extras the entry set.
        JdPdd_AllFrag_activity list = Robolectric.buildActivity(JdPdd_AllFrag_activity.class, themed).setup().get();
        assertEquals("京东自营", ((TextView) list.findViewById(R.id.main_title)).getText().toString());
        // The first category tab is 家电.
        assertEquals("家电", ((TabLayout) list.findViewById(R.id.tabs_lay)).getTabAt(0).getText().toString());
        RecyclerView goods = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Each tab's fragment carries its category in TBCate, which is how the 数码 page is told
            // apart.
            if (f instanceof JDPDD_New_AllFragment && "数码".equals(f.getArguments().getString("TBCate"))) {
                goods = f.getView().findViewById(R.id.recycleview);
            }
        }
        // The lambda needs an effectively final variable, so the result of the loop is copied.
        RecyclerView owned = goods;
        // of the two goods of 数码 one is JD-owned; one header and one footer row
        BackendRule.waitFor(() -> owned.getAdapter().getItemCount() == 1 + 2);
    }
}
