/*
 * Opens the JD store at a chosen category and finds each category's page through the fragment
 * manager. It checks the tab order, the search and detail hand-offs that carry the jd code, and
 * the coupon sort that flips direction on each tap. The helpers return null until a page's view
 * exists, so every test polls through BackendRule.waitFor.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.fragment.JDPDD_AllFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Commody_JDPDD_ListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theJdStoreShowsItsCategoriesAfterTheChosenTabAndOpensTheOneNamed() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Commody_JDPDD_ListActivity store = open("数码");
        TabLayout tabs = store.findViewById(R.id.tabs_lay);
        // The tabs arrive with the category answer. The first tab is 精选, and the selected one must
        // be the category passed as cname.
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        assertEquals("数码", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        Tap.tap(store.findViewById(R.id.rel_search));
        Intent search = shadowOf(store).getNextStartedActivity();
        assertEquals(JDPDD_SearchActivity.class.getName(), search.getComponent().getClassName());
        // The store code jd travels on to the search, so the search stays within this store.
        assertEquals("jd", search.getStringExtra("the_code"));
    }

    @Test
    public void aCategoryTabListsItsGoodsAndOpensOne() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Commody_JDPDD_ListActivity store = open("数码");
        // grid returns null until the 数码 page is made, so the null check must come before the
        // count of two goods.
        BackendRule.waitFor(() -> grid(store) != null && grid(store).getAdapter().getCount() == 2);
        GridView grid = grid(store);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(JDPDD_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("jd", detail.getStringExtra("the_code"));
    }

    /** 优惠 sorts the category's goods by coupon amount: the first tap smallest first, the next largest first. */
    @Test
    public void theOfferTabSortsByCouponUpThenDown() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Commody_JDPDD_ListActivity store = open("食品");
        BackendRule.waitFor(() -> tab(store, "食品") != null);
        GridView grid = tab(store, "食品").findViewById(R.id.commody_grid);
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 2);
        List<Map<String, Object>> byCoupon = server.backend.store.where("jd_goods", "cname", "食品");
        // The seeded goods of the category are sorted here by numeric discount, smallest first, as
        // the expected order.
        byCoupon.sort(Comparator.comparingDouble(g -> Double.parseDouble((String) g.get("discount"))));
        // The first tap must put the smallest discount at index 0, and the second the largest,
        // which is the last sorted entry. first is a fresh variable each round, so the lambda may
        // capture it.
        for (int first : new int[]{0, byCoupon.size() - 1}) {
            Tap.tap(tab(store, "食品").findViewById(R.id.rel_offer));
            BackendRule.waitFor(() -> byCoupon.get(first).get("skuId").equals(((JDPDD_Bean.DataBean) grid.getAdapter().getItem(0)).getSkuId()));
        }
    }

    /** The JD store, opened at the category's tab. */
    private static Commody_JDPDD_ListActivity open(String category) {
        // The category goes in as cname and the store code as the_code, and the activity is run
        // through setup before it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Commody_JDPDD_ListActivity.class)
                .putExtra("the_code", "jd").putExtra("cname", category);
        return Robolectric.buildActivity(Commody_JDPDD_ListActivity.class, intent).setup().get();
    }

    /** The goods grid of the tab of the category 数码. */
    private static GridView grid(Commody_JDPDD_ListActivity store) {
        // Returns null until the 数码 page exists, which lets callers poll it.
        View tab = tab(store, "数码");
        return tab == null ? null : tab.findViewById(R.id.commody_grid);
    }

    /** The page of the tab of the category, once made. */
    private static View tab(Commody_JDPDD_ListActivity store, String category) {
        // The instanceof test comes first, so TBCate is only read from JDPDD_AllFragment
        // arguments. Pages whose view is not yet made are skipped, so the caller sees null and
        // keeps waiting.
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof JDPDD_AllFragment && category.equals(f.getArguments().getString("TBCate")) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
