/*
 * Tests the goods review screen for goods 101 against the in-process backend. open signs in
 * shopper 1001, starts All_assess_activity with the goods id extra and waits for the four seeded
 * reviews. The tests check the tag counts, a tag's filtering, and the like button, which adds a
 * like or takes it back depending on the comment_likes rows for the user, updating both the store
 * and the shown count.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.self_show.show_activity.All_assess_activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class All_assess_activityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private All_assess_activity open() throws Exception {
        Mall.login(server);
        // The extra key "goodd_id" is the one the screen reads; it is kept as written.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), All_assess_activity.class).putExtra("goodd_id", "101");
        All_assess_activity assess = Robolectric.buildActivity(All_assess_activity.class, intent).setup().get();
        ListView list = assess.findViewById(R.id.load_listview);
        // Open returns only once all four reviews are listed.
        BackendRule.waitFor(() -> Mall.count(list) == 4);
        return assess;
    }

    /** Opened from the goods page ("goodd_id"): the tags count the reviews, a tag filters them, and a tap likes one. */
    @Test
    public void readFilterAndLikeReviews() throws Exception {
        All_assess_activity assess = open();
        ListView list = assess.findViewById(R.id.load_listview);
        // The tags show the counts 4 in all, 2 with pictures and 1 on tx_tag_5.
        assertEquals("全部(4)", ((TextView) assess.findViewById(R.id.tx_tag_1)).getText().toString());
        assertEquals("有图(2)", ((TextView) assess.findViewById(R.id.tx_tag_3)).getText().toString());
        assertEquals("差评(1)", ((TextView) assess.findViewById(R.id.tx_tag_5)).getText().toString());

        // the second review (602, 3 likes) is not liked by this user yet
        Tap.tap(GoodsListsTestSupport.shownRow(list, 1).findViewById(R.id.lin_like_add));
        BackendRule.waitFor(() -> ShadowToast.showedToast("点赞成功"));
        // The like count of review 602 goes from 3 to 4 in the store.
        assertEquals("4", server.backend.store.find("mall_comments", "id", "602").get("like"));
        // The row is fetched again after the tap, so it shows what the adapter now binds.
        assertEquals("4", ((TextView) GoodsListsTestSupport.shownRow(list, 1).findViewById(R.id.tx_like)).getText().toString());

        Tap.tap(assess.findViewById(R.id.tx_tag_5));
        // Tapping tx_tag_5 reloads the list down to its single review.
        BackendRule.waitFor(() -> Mall.count(list) == 1);
        assertEquals("有几颗有点干", ((TextView) GoodsListsTestSupport.shownRow(list, 0).findViewById(R.id.recomment)).getText().toString());
    }

    /** A review this user liked before (status 1) is unliked by the same tap, and its count goes down. */
    @Test
    public void tapOnLikedReviewTakesTheLikeBack() throws Exception {
        All_assess_activity assess = open();
        ListView list = assess.findViewById(R.id.load_listview);
        // Review 601 sits in the first row.
        Tap.tap(GoodsListsTestSupport.shownRow(list, 0).findViewById(R.id.lin_like_add));
        BackendRule.waitFor(() -> ShadowToast.showedToast("已取消点赞"));
        Map<String, Object> review = server.backend.store.find("mall_comments", "id", "601");
        // The store and the row must agree on the lowered count.
        assertEquals("11", review.get("like"));
        assertEquals("11", ((TextView) GoodsListsTestSupport.shownRow(list, 0).findViewById(R.id.tx_like)).getText().toString());
        // Unliking deletes every comment_likes row for review 601.
        assertEquals(0, server.backend.store.where("comment_likes", "comment_id", "601").size());
    }
}
