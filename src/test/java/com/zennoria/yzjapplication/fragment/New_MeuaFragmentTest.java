/*
 * Robolectric test for the category tab of the main screen. It switches Main_Page_Activity's
 * bottom RadioGroup to the category button and gets New_MeuaFragment through
 * Main_New_FragmentTest.tab. It waits until the list holds one row per type-1 category in the
 * store. Then it checks the nested child fragment's sub-category grid, clicks a category and a
 * sub-category, and expects the goods screen to start with that sub-category's name.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.Meua_CommodyActivity;
import com.zennoria.yzjapplication.bean.TBbean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class New_MeuaFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The category tab lists the goods categories; a category shows its sub-categories, and one opens its goods. */
    @Test
    public void categoriesShowSubCategoriesThatOpenTheirGoods() throws Exception {
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_category);
        New_MeuaFragment categories = Main_New_FragmentTest.tab(main, New_MeuaFragment.class);
        ListView list = categories.getView().findViewById(R.id.list_item);
        // The expected row count comes from the store, not a fixed number, so the test follows the
        // seed data.
        int count = server.backend.store.where("categories", "type", "1").size();
        BackendRule.waitFor(() -> list.getAdapter().getCount() == count);
        View goodsPart = categories.getChildFragmentManager().findFragmentById(R.id.fragment).getView();
        GridView subs = goodsPart.findViewById(R.id.id_gridview);
        // The shared grid is already filled, with four entries, before any category is clicked,
        // and viewpage_bg is visible next to it.
        assertEquals(4, subs.getAdapter().getCount());
        assertEquals(View.VISIBLE, goodsPart.findViewById(R.id.viewpage_bg).getVisibility());

        // Clicking position 2 must refill the same grid with the third category's subs. Grid item
        // 1 is then compared with that category's second sub.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        TBbean.DataBean third = (TBbean.DataBean) list.getAdapter().getItem(2);
        assertEquals(third.getSub().get(1).getName(), ((TBbean.DataBean.SubBean) subs.getAdapter().getItem(1)).getName());
        subs.performItemClick(subs.getAdapter().getView(1, null, subs), 1, 1);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(Meua_CommodyActivity.class.getName(), goods.getComponent().getClassName());
        // The goods screen receives the sub-category's name in the the_code extra.
        assertEquals(third.getSub().get(1).getName(), goods.getStringExtra("the_code"));
    }
}
