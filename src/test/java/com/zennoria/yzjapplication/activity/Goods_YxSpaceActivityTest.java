/*
 * Opens the preferred-category zone with a cate id and checks its three sources: a paged menu of
 * sub-categories, a banner, and a goods list. After waiting for all three, it taps the first
 * sub-category, which starts Meua_CommodyActivity with that category's name as the_code. It then
 * taps a goods row, which starts Goods_DetailActivity with the item's bean.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Goods_YxSpaceActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void zoneShowsItsSubCategoriesBannerAndGoods() throws Exception {
        // The "SpecialField/yx/1" route: cate is the zone's category id.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), Goods_YxSpaceActivity.class)
                .putExtra("cate", "1").putExtra("title", "女装优选");
        Goods_YxSpaceActivity activity = Robolectric.buildActivity(Goods_YxSpaceActivity.class, route).setup().get();

        RecyclerView goods = activity.findViewById(R.id.recycleview);
        LinearLayout dots = activity.findViewById(R.id.ll_tag);
        // The goods list, the three banner dots and the visible banner container arrive from
        // separate requests, so all three are polled together.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 8 && dots.getChildCount() == 3
                && activity.findViewById(R.id.lin_viewPage_new).getVisibility() == View.VISIBLE);

        ViewPager menu = activity.findViewById(R.id.viewpagemeua_new);
        // Each page of the menu ViewPager holds its own GridView; page 0 shows the first
        // sub-categories.
        GridView subCategories = menu.getChildAt(0).findViewById(R.id.gridview_meua);
        // The first menu page shows 6 sub-categories.
        assertEquals(6, subCategories.getAdapter().getCount());
        // Taps the lin_roll of grid item 0, the first sub-category.
        GoodsListsTestSupport.tapRow(subCategories, 0, R.id.lin_roll);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(Meua_CommodyActivity.class.getName(), category.getComponent().getClassName());
        // The sub-category's name, not an id, is passed on as the_code.
        assertEquals("连衣裙", category.getStringExtra("the_code"));

        GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped goods carries cid 1, the same category as the cate extra, which shows the
        // list is filtered by the zone.
        assertEquals(1, ((CommodyList.DataBean) detail.getSerializableExtra("goodsBean")).getCid());
    }
}
