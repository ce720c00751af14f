/*
 * Runs the exchange-store fragment in a bare FragmentActivity against the fake backend that
 * BackendRule serves, with a customer logged in. The data arrives asynchronously, so every check
 * polls with BackendRule.waitFor until the tabs or lists reach the expected size. The store's
 * pages are child fragments, which page() finds by their "TBCate" argument. goods() reads a page's
 * row count once that page has a view. The fragment must be committed with commitNow before
 * getView() returns its layout.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InShop_AllFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Scans only the parent's child fragment manager and skips fragments without arguments. It
     * fails with the category's name so a page that was never created is easy to spot.
     */
    private static Fragment page(Fragment parent, String cate) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && cate.equals(f.getArguments().getString("TBCate"))) return f;
        }
        throw new AssertionError("no page " + cate);
    }

    /** The goods the list shows, without its header and footer. */
    private static int goods(View page) {
        // For example, 6 goods make an adapter count of 8, so this returns 6.
        return ((RecyclerView) page.findViewById(R.id.recycleview)).getAdapter().getItemCount() - 2;
    }

    /**
     * The exchange store (ExChange_NewFragment's shop tab): 精选 and the store's categories; the
     * first page shows the hot goods and all goods on sale, a price tag narrows them, and a
     * category page shows its own.
     */
    @Test
    public void browsesTheExchangeStore() throws Exception {
        loggedIn(server, CUSTOMER);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        InShop_AllFragment shop = new InShop_AllFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        TabLayout tabs = shop.getView().findViewById(R.id.tabs_lay);
        // The tab titles come from the server's answer, so the count is polled rather than read
        // straight after the commit.
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        assertEquals("丽人", tabs.getTabAt(3).getText().toString());

        // The first page, 精选, carries the category argument "-1".
        View chosen = page(shop, "-1").getView();
        BackendRule.waitFor(() -> goods(chosen) == 6);
        ViewPager hotPages = chosen.findViewById(R.id.viewpagemeua);
        // The hot goods sit in a GridView inside the pager's first page, and that page exists only
        // after the pager has laid out its children, so the wait checks both.
        BackendRule.waitFor(() -> hotPages.getChildCount() > 0 && find(hotPages.getChildAt(0), GridView.class) != null);
        GridView hot = find(hotPages.getChildAt(0), GridView.class);
        assertEquals(3, hot.getAdapter().getCount());
        // The price tag reloads the same page, which narrows its 6 goods to 4.
        Tap.tap(labelled(chosen, "100以下"));
        BackendRule.waitFor(() -> goods(chosen) == 4);

        ((ViewPager) shop.getView().findViewById(R.id.viewpage)).setCurrentItem(3);
        // The pager builds the page-3 fragment on the main looper, so the looper must run before
        // page() can find category "3".
        waitForLooper();
        View beauty = page(shop, "3").getView();
        BackendRule.waitFor(() -> goods(beauty) == 2);
    }

    /**
     * Runs every task already due on Robolectric's paused main looper.
     */
    private static void waitForLooper() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
