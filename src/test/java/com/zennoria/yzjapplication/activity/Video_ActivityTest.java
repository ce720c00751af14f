/*
 * Tests the short-video feed by calling the screen's onItemClick directly. Each call passes a bare
 * View carrying the tapped button's id, the way the adapter reports taps, instead of looking for
 * buttons inside feed rows. The @Before step waits until three videos are loaded. The stored row
 * of video 9701 shows the like and share counters changing.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short-video coupon feed, as the home page opens it: a shop's video liked, followed and shared; a goods video bought. */
@RunWith(RobolectricTestRunner.class)
public class Video_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Video_Activity screen;

    @Before
    public void open() throws Exception {
        loggedIn(server, "1001");
        screen = Robolectric.buildActivity(Video_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Video_Activity.class)).setup().get();
        RecyclerView feed = screen.findViewById(R.id.recycleview);
        BackendRule.waitFor(() -> feed.getAdapter().getItemCount() == 3);
    }

    /** A tap on one of the item's buttons, as the feed's adapter hands it to the screen. */
    private void tap(int id, int position) {
        // Only the id is set on a new, unattached View, and the parent argument is null, which is
        // all these taps need.
        View button = new View(screen);
        button.setId(id);
        screen.onItemClick(null, button, position);
    }

    @Test
    public void aShopsVideoIsLikedFollowedAndShared() throws Exception {
        tap(R.id.rel_collect, 0);
        waitForToast("点赞成功");
        assertEquals("13", server.backend.store.find("douquan_videos", "id", "9701").get("like"));

        tap(R.id.img_add, 0);
        waitForToast("关注成功");
        // Following the same shop a second time is answered with 您已关注该店铺 instead of a second
        // success.
        tap(R.id.img_add, 0);
        waitForToast("您已关注该店铺");

        tap(R.id.rel_share, 0);
        // The share count is updated after the tap returns, so the stored share_num is polled
        // until it reads 6.
        BackendRule.waitFor(() -> "6".equals(server.backend.store.find("douquan_videos", "id", "9701").get("share_num")));
    }

    @Test
    public void buyingOpensTheShopOrTheGoods() {
        tap(R.id.rel_goumai, 0);
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(SJ_Detail_New_Activity.class.getName(), shop.getComponent().getClassName());
        // Position 0 is a shop's video, so buying opens the shop with its sj_order extra. Position
        // 1 is a goods video and opens the goods detail instead.
        assertEquals("13800000004-Main", shop.getStringExtra("sj_order"));

        tap(R.id.rel_goumai, 1);
        assertEquals(Goods_DetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
