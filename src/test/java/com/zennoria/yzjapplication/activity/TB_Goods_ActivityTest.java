/*
 * Opens the category screen as the category route does, with index_code "1", after caching the
 * categories that the tabs come from. It checks the tab count, the first title and that the pager
 * starts on item 1. It then finds the fragment whose TBCate is "1" and waits for one header, four
 * goods and one footer. Finally it opens a detail from the first goods row and checks what search
 * receives.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.fragment.TB_Goods_frag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TB_Goods_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void categoryTabShowsItsTaobaoGoodsAndOpensTheirDetail() throws Exception {
        // The tabs are built from cached categories, so the cache must be filled before the screen
        // starts.
        GoodsListsTestSupport.cacheCategories(RuntimeEnvironment.getApplication());
        // The "cat/tb/1" route (and the home icons) open the category by its cid.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), TB_Goods_Activity.class).putExtra("index_code", "1");
        TB_Goods_Activity activity = Robolectric.buildActivity(TB_Goods_Activity.class, route).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs_lay);
        assertEquals(4, tabs.getTabCount());
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        // index_code "1" lands the pager on item 1, the tab after the first.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpage)).getCurrentItem());

        TB_Goods_frag page = null;
        // The fragment is chosen by its TBCate argument; if several match, the last one in the
        // list wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TB_Goods_frag && "1".equals(f.getArguments().getString("TBCate"))) page = (TB_Goods_frag) f;
        }
        assertNotNull(page);
        RecyclerView goods = page.getView().findViewById(R.id.recycleview);
        // One header and one footer around the rows: the category's four Taobao goods.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.lin_viewPage).getVisibility());

        // Row 1 is the first goods row after the header; lin_root is its tap target.
        GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000000097", ((CommodyList.DataBean) detail.getSerializableExtra("goodsBean")).getGoodsID());

        Tap.tap(activity.findViewById(R.id.rel_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Search receives the list as dataBeanList, with three entries against four tabs.
        assertEquals(3, ((List<?>) search.getSerializableExtra("dataBeanList")).size());
    }
}
