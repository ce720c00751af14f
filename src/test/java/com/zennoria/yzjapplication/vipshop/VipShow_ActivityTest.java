/*
 * Covers the Vipshop store screen: its category tabs and search entry, a category page's goods
 * grid, the 超高佣 entry of the featured page, and the featured goods list. Pages are fragments that
 * appear asynchronously. Each test therefore polls through page(), which returns the view of the
 * first fragment of a given class that already has one, and reads that fragment's grid or
 * RecyclerView only after the poll succeeds. Every tap is checked by the class name of the next
 * started activity. The themed-list test then builds that activity from the captured intent and
 * goes on inside it.
 */
package com.zennoria.yzjapplication.vipshop;

import com.zennoria.yzjapplication.activity.AccountSteps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.vipshop.VIP_SearchActivity;
import com.zennoria.yzjapplication.vipshop.VipShow_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipShow_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theVipStoreShowsItsCategoriesAndOpensTheSearch() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VipShow_Activity store = Robolectric.setupActivity(VipShow_Activity.class);
        TabLayout tabs = store.findViewById(R.id.tabs_lay);
        // Four tabs are expected from the seeded categories, with 精选 first.
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());

        Tap.tap(store.findViewById(R.id.rel_search));
        // There is no wait here, so the tap must start the search screen synchronously; if nothing
        // was started, getNextStartedActivity returns null and the chained call fails the test.
        assertEquals(VIP_SearchActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tab next to 精选 lists the goods of its category (女装), and a goods item opens its detail. */
    @Test
    public void aCategoryTabListsItsGoodsAndOpensOne() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VipShow_Activity store = Robolectric.setupActivity(VipShow_Activity.class);
        // page() gives null until the fragment has a view, so it is checked before the cast. The
        // count of 2 is the number of seeded 女装 goods.
        BackendRule.waitFor(() -> page(store, VipShop_AllFragment.class) != null
                && ((GridView) page(store, VipShop_AllFragment.class).findViewById(R.id.commody_grid)).getAdapter().getCount() == 2);
        GridView grid = page(store, VipShop_AllFragment.class).findViewById(R.id.commody_grid);
        // performItemClick only needs a view to hand to the item listener, so one is built from
        // the adapter for position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(VIP_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** 超高佣 on the 精选 page opens the themed list, whose first category tab lists its goods. */
    @Test
    public void theHighCommissionEntryOpensTheThemedList() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VipShow_Activity store = Robolectric.setupActivity(VipShow_Activity.class);
        TabLayout tabs = store.findViewById(R.id.tabs_lay);
        // Waits for both the tabs and the 精选 fragment's view, because img_pdd_1 lives in that
        // fragment.
        BackendRule.waitFor(() -> tabs.getTabCount() == 4 && page(store, VipShop_Fragment.class) != null);
        Tap.tap(page(store, VipShop_Fragment.class).findViewById(R.id.img_pdd_1));
        Intent themed = shadowOf(store).getNextStartedActivity();
        assertEquals(VIP_AllFrag_activity.class.getName(), themed.getComponent().getClassName());

        // Building the activity from the captured intent gives it the same extras, from which the
        // 超高佣 title checked next is expected to come.
        VIP_AllFrag_activity list = Robolectric.buildActivity(VIP_AllFrag_activity.class, themed).setup().get();
        assertEquals("超高佣", ((TextView) list.findViewById(R.id.main_title)).getText().toString());
        RecyclerView goods = null;
        // There can be one VIP_New_AllFragment per category, named by its TBCate argument, and the
        // one for 女装 is picked. If none matches, goods stays null.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof VIP_New_AllFragment && "女装".equals(f.getArguments().getString("TBCate"))) {
                goods = f.getView().findViewById(R.id.recycleview);
            }
        }
        // Copied into an effectively final local because the lambda below cannot capture goods,
        // which is reassigned in the loop.
        RecyclerView women = goods;
        // two goods of 女装, one header and one footer row
        BackendRule.waitFor(() -> women.getAdapter().getItemCount() == 2 + 2);
        // Row 1 is the first goods row, after the header at row 0.
        GoodsListsTestSupport.tapRow(women, 1, R.id.lin_root);
        assertEquals(VIP_GoodsDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The 精选 page lists goods below its entries; a goods row opens its detail. */
    @Test
    public void aFeaturedGoodsOpensItsDetail() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VipShow_Activity store = Robolectric.setupActivity(VipShow_Activity.class);
        // Polls until the list holds more than two rows, which the test takes to mean that goods
        // have loaded, and then taps row 1's lin_root.
        BackendRule.waitFor(() -> page(store, VipShop_Fragment.class) != null
                && ((RecyclerView) page(store, VipShop_Fragment.class).findViewById(R.id.recycleview)).getAdapter().getItemCount() > 2);
        GoodsListsTestSupport.tapRow((RecyclerView) page(store, VipShop_Fragment.class).findViewById(R.id.recycleview), 1, R.id.lin_root);
        assertEquals(VIP_GoodsDetailActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scans the fragments in the fragment manager's order and returns the view of the first one of
     * the given class whose view exists, or null while there is none. Callers call it again on
     * each poll rather than keeping the result.
     */
    private static android.view.View page(VipShow_Activity store, Class<? extends Fragment> kind) {
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }
}
