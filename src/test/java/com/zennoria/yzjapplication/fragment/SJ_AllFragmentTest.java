/*
 * Robolectric tests for the merchants tab of the main screen. The first test sets a location in
 * UserConfig and opens the tab. It then follows the list pages that SJ_GoodsSteps.page finds by
 * tag and category id, checking row counts, sort order, a sub-category filter, a reload after
 * LOCAT_REFRESH and the shop detail intent. The second confirms the city picker and expects the
 * picked county plus an error toast. Rows are bound by hand through the adapter, so they can be
 * read without the RecyclerView laying them out.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.openTab;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.SJ_Detail_New_Activity;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merchants tab of the main screen: a list page per category and sub-category, sorted, and relocated by the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class SJ_AllFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Row i of a merchant list (its header is row 0). */
    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder straight from the adapter, so any position can be read even
        // off screen; the returned view is not attached to the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String name(RecyclerView list, int position) {
        // tx_txt holds the shop name in a merchant row.
        return ((TextView) row(list, position).findViewById(R.id.tx_txt)).getText().toString();
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycleview);
    }

    @Test
    public void browseByCategorySortAndCity() throws Exception {
        // The location is set before the activity starts, so it is already in UserConfig when the
        // first list is requested.
        UserConfig.instance().lat = 30.28f;
        UserConfig.instance().lnt = 120.14f;
        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Main_Page_Activity.class)).setup().get();
        Tap.tap(main.findViewById(R.id.rb_merchant));
        int shops = server.backend.store.table("traders").size();
        // Expected count is one header, one row per traders entry and one trailing item; for
        // example, 5 shops give 7.
        BackendRule.waitFor(() -> list(page(main, "SJ_Cate", "-1")).getAdapter().getItemCount() == 1 + shops + 1);
        RecyclerView all = list(page(main, "SJ_Cate", "-1"));
        // Row 1 is the first shop, since row 0 is the header.
        assertEquals("川味小馆", name(all, 1));

        // 美食 (cid 201): the shops of that category, the most popular first
        View merchants = page(main, SJ_AllFragment.class).getView();
        TabLayout tabs = merchants.findViewById(R.id.tabs_lay);
        ViewPager pages = merchants.findViewById(R.id.all_found_page);
        // The food tab is found by its title rather than a fixed index, so the tab order does not
        // matter.
        int foodTab = 0;
        while (!"美食".contentEquals(tabs.getTabAt(foodTab).getText())) foodTab++;
        openTab(tabs, pages, foodTab);
        Fragment food = page(main, "SJ_Cate", "201");
        // Category 201 holds three shops, plus the header and the trailing item.
        BackendRule.waitFor(() -> list(food).getAdapter().getItemCount() == 1 + 3 + 1);
        // tx_sj_tag_2 changes the sort; the wait checks the first two rows in the expected order.
        Tap.tap(food.getView().findViewById(R.id.tx_sj_tag_2));
        BackendRule.waitFor(() -> "川味小馆".equals(name(list(food), 1)) && "老街烧烤".equals(name(list(food), 2)));
        // its sub-category 快餐
        ((GridView) food.getView().findViewById(R.id.gridview_meua)).performItemClick(null, 1, 1);
        // The sub-category click at position 1 narrows the page to two shops.
        BackendRule.waitFor(() -> list(food).getAdapter().getItemCount() == 1 + 2 + 1 && "老街烧烤".equals(name(list(food), 1)));

        // a city picked elsewhere: the lists reload from there
        UserConfig.instance().lat = 30.2755f;
        UserConfig.instance().lnt = 120.1480f;
        main.sendBroadcast(new Intent("LOCAT_REFRESH"));
        // all was fetched before the tab switch and is not the visible page, yet it must reload
        // with a different first shop.
        BackendRule.waitFor(() -> "美丽约美甲".equals(name(all, 1)));

        // Back on the first tab, the row is scrolled to and waited for, because the tap needs a
        // real laid-out holder, not a hand-bound one.
        openTab(tabs, pages, 0);
        all.scrollToPosition(1);
        BackendRule.waitFor(() -> all.findViewHolderForAdapterPosition(1) != null);
        Tap.tap(all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_roll));
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(SJ_Detail_New_Activity.class.getName(), shop.getComponent().getClassName());
        // The shop bean travels as the sj_Bean serializable extra; its phone tells which shop was
        // opened.
        assertEquals("13900000003", ((SJ_List_Bean.DataBean) shop.getSerializableExtra("sj_Bean")).getPhone());
    }

    /** A city picked in the picker is shown; a place the phone's geocoder cannot find is said so. */
    @Test
    public void pickACityTheGeocoderCannotPlace() throws Exception {
        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Main_Page_Activity.class)).setup().get();
        Tap.tap(main.findViewById(R.id.rb_merchant));
        // tx_locat is waited for because it is only found once the merchants tab has been shown.
        BackendRule.waitFor(() -> main.findViewById(R.id.tx_locat) != null);
        Tap.tap(main.findViewById(R.id.tx_locat));
        java.util.ArrayList<View> confirm = new java.util.ArrayList<>();
        // The confirm button is found by its text anywhere in the window, not by id.
        main.getWindow().getDecorView().findViewsWithText(confirm, "确认", View.FIND_VIEWS_WITH_TEXT);
        Tap.tap(confirm.get(0));
        // After confirming, the shown place must equal UserConfig.instance().xian.
        assertEquals(UserConfig.instance().xian, ((TextView) main.findViewById(R.id.tx_locat)).getText().toString());
        // The test ends once the locat_sel_err toast has been shown for the unfindable place.
        BackendRule.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(main.getString(R.string.locat_sel_err)));
    }
}
