/*
 * Checks that the logged-in user's coupon screen has four tabs and that each tab's list fills with
 * that state's coupons from the backend. The BackendRule field serves the requests, Mall.login
 * signs the user in first, and each tab is brought up before its list is read. Tab 0 holds every
 * coupon, so its count equals the other three added together.
 */
package com.zennoria.yzjapplication.self_show;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.self_show.show_activity.My_Coupon_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class My_Coupon_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** My coupons: four tabs (all, unused, used, expired), each listing the user's coupons of that state. */
    @Test
    public void tabsListCouponsByState() throws Exception {
        Mall.login(server);
        My_Coupon_Activity mine = Robolectric.setupActivity(My_Coupon_Activity.class);
        TabLayout tabs = mine.findViewById(R.id.tabs_lay);
        ViewPager pager = mine.findViewById(R.id.viewPage);
        assertEquals(4, tabs.getTabCount());
        assertEquals(mine.getString(R.string.card_1), tabs.getTabAt(1).getText().toString());

        // The counts follow the tab order of the title comment: all 4 = unused 2 + used 1 +
        // expired 1.
        int[] expected = {4, 2, 1, 1};
        for (int tab = 0; tab < 4; tab++) {
            // Passing false switches the page without a scroll animation, so the page is current
            // at once and its fragment can be looked up on the next line.
            pager.setCurrentItem(tab, false);
            Fragment page = Mall.page(mine, tab);
            ListView list = page.getView().findViewById(R.id.load_listview);
            // The count is copied into a local that never changes so the waitFor lambda can
            // capture it; the loop variable itself could not be captured.
            int want = expected[tab];
            BackendRule.waitFor(() -> Mall.count(list) == want);
        }
    }
}
