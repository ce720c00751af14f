/*
 * Covers the search home fragment and the results screen it leads to. History keywords for user
 * 1001 live in the backend's dtk_history table and the tests read it directly, to check that a
 * search is recorded, that cleaning empties it, and that a search without a token leaves its three
 * seeded rows untouched. The results screen is built from the intent the fragment started, so both
 * screens are exercised as one flow.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.SuperSearch_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.Super_SearchActivity;
import com.zennoria.yzjapplication.bean.SuperSearch_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Super_SearchFragTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Returns every stored history row for user 1001, in stored order, so the last entry is the
     * latest recorded keyword.
     */
    private List<Map<String, Object>> serverHistory() {
        return server.backend.store.where("dtk_history", "user_id", "1001");
    }

    @Test
    public void historyKeywordSearchesAgainAndTheSearchIsRemembered() throws Exception {
        // Login sets the user whose history the fragment loads; without it the history list would
        // not come from this user's rows.
        GoodsListsTestSupport.login(server, "1001");
        Super_SearchFrag home = GoodsListsTestSupport.host(new Super_SearchFrag());
        GridView history = home.getView().findViewById(R.id.gridview_app);
        // The adapter is null until the history reply arrives, so the null check guards the count.
        BackendRule.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.lin_all_app).getVisibility());

        // The newest keyword comes first.
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
        // The fragment starts the results screen with the tapped keyword in search_code.
        Intent search = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(Super_SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("充电宝", search.getStringExtra("search_code"));

        // Building the activity from the captured intent is what runs the search and records the
        // keyword.
        Super_SearchActivity results = Robolectric.buildActivity(Super_SearchActivity.class, search).setup().get();
        GridView goods = results.findViewById(R.id.gridview);
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 1);
        // The keyword is stored while the results load, so this check comes after the wait on the
        // goods count.
        assertEquals("充电宝", serverHistory().get(serverHistory().size() - 1).get("keyword"));
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(SuperSearch_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole goods bean as a Serializable extra, not an id.
        assertEquals("20000毫安充电宝", ((SuperSearch_Bean.DataBean) detail.getSerializableExtra("goodsBean")).getD_title());
    }

    @Test
    public void cleaningTheHistoryEmptiesItOnTheServerToo() throws Exception {
        GoodsListsTestSupport.login(server, "1001");
        Super_SearchFrag home = GoodsListsTestSupport.host(new Super_SearchFrag());
        // Waiting only for a non-null adapter, whatever its count, makes sure the clean tap hits a
        // loaded history.
        BackendRule.waitFor(() -> ((GridView) home.getView().findViewById(R.id.gridview_app)).getAdapter() != null);
        Tap.tap(home.getView().findViewById(R.id.img_clean));
        BackendRule.waitFor(() -> home.getView().findViewById(R.id.lin_all_app).getVisibility() == View.GONE);
        // Zero stored rows show the clean reached the backend and did not only hide the view.
        assertEquals(0, serverHistory().size());
    }

    @Test
    public void withoutLoginTheSearchWorksButIsNotRemembered() throws Exception {
        // An empty token is how a logged-out user is set up here; the intent gets an explicit
        // class name because no fragment starts it.
        UserConfig.instance().token = "";
        Intent search = new Intent().putExtra("search_code", "裤");
        Super_SearchActivity results = Robolectric.buildActivity(Super_SearchActivity.class,
                search.setClassName("com.zennoria.yzjapplication", Super_SearchActivity.class.getName())).setup().get();
        GridView goods = results.findViewById(R.id.gridview);
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 4);
        // The count stays at the three seeded rows, so a logged-out search stores nothing.
        assertEquals(3, serverHistory().size());

        // By price from the cheapest, then only the goods with a coupon.
        Tap.tap(results.findViewById(R.id.rel_price));
        // waitWithFrames also advances frames, which the re-sort needs; index 3 is the last of the
        // four rows after sorting by price.
        GoodsListsTestSupport.waitWithFrames(() -> "弹力修身牛仔裤".equals(((SuperSearch_Bean.DataBean) goods.getAdapter().getItem(3)).getD_title()));
        Tap.tap(results.findViewById(R.id.img_type_sel));
        // Only two of the four goods carry a coupon, so the coupon filter halves the list.
        GoodsListsTestSupport.waitWithFrames(() -> goods.getAdapter().getCount() == 2);
    }
}
