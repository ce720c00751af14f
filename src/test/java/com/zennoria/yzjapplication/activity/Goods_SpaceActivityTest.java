/*
 * Opens the special-zone goods screen with the extras a route would pass and checks what it loads
 * from the backend. A zone is chosen by its cname keyword, and the title extra becomes the
 * search-bar text. The first test waits for the banner and goods to load, then taps a banner page
 * and a goods row and reads the intents they start. The second checks that scrolling to the end of
 * the list fetches and appends the next page.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.CommodyList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Goods_SpaceActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void zoneShowsItsBannerAndTheGoodsOfItsKeyword() throws Exception {
        // The "SpecialField/zc/裤" route: cname is the zone's keyword, title its name.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), Goods_SpaceActivity.class)
                .putExtra("cname", "裤").putExtra("title", "裤装专区");
        Goods_SpaceActivity activity = Robolectric.buildActivity(Goods_SpaceActivity.class, route).setup().get();
        assertEquals("裤装专区", ((TextView) activity.findViewById(R.id.tx_search)).getText().toString());

        RecyclerView goods = activity.findViewById(R.id.recycleview);
        LinearLayout dots = activity.findViewById(R.id.ll_tag);
        // Banner and goods load separately, so the test waits for both: 6 adapter items, three
        // indicator dots (one per banner page), and the banner container made visible.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 6 && dots.getChildCount() == 3
                && activity.findViewById(R.id.lin_viewPage).getVisibility() == View.VISIBLE);

        ViewPager banner = activity.findViewById(R.id.my_ad_viewpage);
        // Tapping the first banner page starts WebActivity, with the page's target carried in the
        // url extra.
        Tap.tap(banner.getChildAt(0));
        // getNextStartedActivity consumes the recorded intent, so the goods tap below is read on
        // its own.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/act/zc_banner", web.getStringExtra("url"));

        // Taps the lin_root of the item at adapter position 1.
        GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goodsBean extra carries the tapped item; its title holds the keyword, which shows
        // the list was filtered by cname.
        assertTrue(((CommodyList.DataBean) detail.getSerializableExtra("goodsBean")).getTitle().contains("裤"));
    }

    @Test
    public void zoneGoodsPageOnAtTheEndOfTheList() throws Exception {
        Intent route = new Intent(RuntimeEnvironment.getApplication(), Goods_SpaceActivity.class)
                .putExtra("cname", "包邮").putExtra("title", "包邮专区");
        Goods_SpaceActivity activity = Robolectric.buildActivity(Goods_SpaceActivity.class, route).setup().get();
        RecyclerView goods = activity.findViewById(R.id.recycleview);
        // The first page holds 14 goods; the other 2 items are rows that are not goods.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 14 + 2);
        GoodsListsTestSupport.dragUpToTheEnd(goods);
        // Dragging to the end requests the next page and appends 7 goods, giving 21 plus the same
        // 2 rows.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 21 + 2);
    }
}
