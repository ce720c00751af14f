package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.fragment.JDPDD_AllFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Commody_JDPDD_ListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theJdStoreShowsItsCategoriesAfterTheChosenTabAndOpensTheOneNamed() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Commody_JDPDD_ListActivity.class)
                .putExtra("the_code", "jd").putExtra("cname", "数码");
        Commody_JDPDD_ListActivity store = Robolectric.buildActivity(Commody_JDPDD_ListActivity.class, intent).setup().get();
        TabLayout tabs = store.findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        assertEquals("数码", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        Tap.tap(store.findViewById(R.id.rel_search));
        Intent search = shadowOf(store).getNextStartedActivity();
        assertEquals(JDPDD_SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("jd", search.getStringExtra("the_code"));
    }

    @Test
    public void aCategoryTabListsItsGoodsAndOpensOne() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Commody_JDPDD_ListActivity.class)
                .putExtra("the_code", "jd").putExtra("cname", "数码");
        Commody_JDPDD_ListActivity store = Robolectric.buildActivity(Commody_JDPDD_ListActivity.class, intent).setup().get();
        BackendRule.waitFor(() -> grid(store) != null && grid(store).getAdapter().getCount() == 2);
        GridView grid = grid(store);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(JDPDD_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("jd", detail.getStringExtra("the_code"));
    }

    /** The goods grid of the tab of the category 数码. */
    private static GridView grid(Commody_JDPDD_ListActivity store) {
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof JDPDD_AllFragment && "数码".equals(f.getArguments().getString("TBCate")) && f.getView() != null) {
                return f.getView().findViewById(R.id.commody_grid);
            }
        }
        return null;
    }
}
