/*
 * Checks the fans' order list screen, which reads the shared UserConfig.isFans_order flag set
 * before the activity starts. Each test logs in with WalletLogin as user 1002, and the @After hook
 * clears the flag so it does not leak into later tests in the same process.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.New_OrderBean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Fans_OrderListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @After
    public void reset() {
        UserConfig.instance().isFans_order = false;
    }

    /** Four order tabs; with the fans' orders chosen (New_OrderListActivity's flag) they list the fans' orders. */
    @Test
    public void listsTheFansOrdersInFourTabs() throws Exception {
        WalletLogin.as(server, "1002");
        UserConfig.instance().isFans_order = true;
        Fans_OrderListActivity activity = Robolectric.setupActivity(Fans_OrderListActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs_lay);
        assertEquals(4, tabs.getTabCount());
        assertEquals(activity.getString(R.string.has_pay), String.valueOf(tabs.getTabAt(1).getText()));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The first page's list is reached through the pager's first child, the page that exists
        // as soon as the screen is created.
        ListView orders = pager.getChildAt(0).findViewById(R.id.load_listview);
        // The adapter count includes footer rows such as a load-more view, so they are subtracted
        // before comparing with the two expected orders.
        BackendRule.waitFor(() -> orders.getAdapter().getCount() - orders.getFooterViewsCount() == 2);
    }

    /** The paid tab lists only the fans' paid orders. */
    @Test
    public void thePaidTabListsOnlyTheFansPaidOrders() throws Exception {
        WalletLogin.as(server, "1002");
        UserConfig.instance().isFans_order = true;
        Fans_OrderListActivity activity = Robolectric.setupActivity(Fans_OrderListActivity.class);
        ((TabLayout) activity.findViewById(R.id.tabs_lay)).getTabAt(1).select();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The paid list is reached through the adapter's item at index 1, matching the tab
        // selected above.
        ListView paid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> paid.getAdapter().getCount() - paid.getFooterViewsCount() == 1);
        // The single row is cast to the bean type the adapter holds, and its title must match the
        // one paid order.
        assertEquals("家用电饭煲", ((New_OrderBean.DataBeanX.DataBean) paid.getAdapter().getItem(0)).getGoods_title());
    }
}
