/*
 * Tests the mall home screen: its cached banners, its goods grid, its categories, its cart badge
 * and the price sort. Before the screen starts, the banner reply of adv/index is stored in
 * preferences under "MAIN_LOGO", which the home reads for its banners. The goods, the cart count
 * and the categories each load by their own request, so each is awaited on its own. firstTitle
 * reads the grid's first goods after letting the next frame run, and returns null until that row
 * exists, so the sort checks can simply wait until the title they expect shows.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.self_show.show_activity.SaleShop_Meua_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShop_Search_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Self_Activitye;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Show_Self_ActivityeTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The title of the grid's first goods, once the grid has drawn its next frame. */
    private static String firstTitle(RecyclerView grid) {
        // Moving the clock 20 ms lets the grid run its layout after a new list or order arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Position 0 is the header row, so the first goods sits at position 1.
        View first = grid.getLayoutManager().findViewByPosition(1); // after the header
        return first == null ? null : ((TextView) first.findViewById(R.id.tx_title)).getText().toString();
    }

    /** The mall home (route "mallshop") shows the cached banners, goods grid, categories and cart count; a category and the search bar open their screens. */
    @Test
    public void homeShowsGoodsCategoriesAndCartCount() throws Exception {
        Mall.login(server);
        // the home feed caches the banners of adv/index under MAIN_LOGO
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "MAIN_LOGO", Mall.post(server, "adv/index"));
        Show_Self_Activitye home = Robolectric.setupActivity(Show_Self_Activitye.class);
        // Three children are in ll_tag, filled from the cached banner reply.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_tag)).getChildCount());
        TextView badge = home.findViewById(R.id.card_num);
        RecyclerView grid = home.findViewById(R.id.recycleview);
        // header + the 8 ordinary goods + footer
        BackendRule.waitFor(() -> badge.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 10);
        // The badge shows the user's 3 cart rows.
        assertEquals("3", badge.getText().toString());
        assertEquals("有机红枣 500g 新疆若羌灰枣", firstTitle(grid));

        // the category pager gets its grid page only once category/all answers, apart from the goods
        BackendRule.waitFor(() -> {
            // The view is looked up on every poll because the category page is only added once its
            // own reply arrives.
            GridView page = home.findViewById(R.id.gridview_meua);
            return page != null && page.getAdapter() != null && page.getAdapter().getCount() == 6;
        });
        GridView categories = home.findViewById(R.id.gridview_meua);
        // Category 0 opens the category page with its name "食品" in the "goods_name" extra.
        categories.performItemClick(null, 0, 0);
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(SaleShop_Meua_Activity.class.getName(), category.getComponent().getClassName());
        assertEquals("食品", category.getStringExtra("goods_name"));

        Tap.tap(home.findViewById(R.id.rel_search));
        assertEquals(SelfShop_Search_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The price tab sorts from dear to cheap, a second tap from cheap to dear. */
    @Test
    public void priceTabSortsBothWays() throws Exception {
        Mall.login(server);
        Show_Self_Activitye home = Robolectric.setupActivity(Show_Self_Activitye.class);
        RecyclerView grid = home.findViewById(R.id.recycleview);
        // Sorting is only checked once the first load has filled all 10 grid items.
        BackendRule.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        Tap.tap(home.findViewById(R.id.rel_price));
        // The first tap on the price tab sorts from dear to cheap, so the dearest goods title
        // comes first.
        BackendRule.waitFor(() -> "男士休闲夹克 春秋款".equals(firstTitle(grid)));
        Tap.tap(home.findViewById(R.id.rel_price));
        // A second tap reverses the order, so the cheapest goods title comes first.
        BackendRule.waitFor(() -> "有机红枣 500g 新疆若羌灰枣".equals(firstTitle(grid)));
    }
}
