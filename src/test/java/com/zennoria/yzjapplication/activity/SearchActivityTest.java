/*
 * Checks the search screen as the home feed opens it, with no extras. A keyword is typed and the
 * search button is tapped. Goods and shop results then load into the grids of the Search_OneFrag
 * and Search_TwoFrag fragments. The keyword history is read from SharedPreferences under
 * SEARCH_CODE_LIST through RouteUtils.decodeList. Later tests rebuild the activity to see the
 * stored history, page the results, and re-sort them.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.fragment.Search_OneFrag;
import com.zennoria.yzjapplication.fragment.Search_TwoFrag;
import com.zennoria.yzjapplication.tools.RouteUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private SearchActivity activity;

    @Before
    public void openSearch() {
        // The category cache is filled before setupActivity runs, so it is already there when the
        // screen starts.
        GoodsListsTestSupport.cacheCategories(RuntimeEnvironment.getApplication());
        // The home feed's search bar opens the screen with no extras.
        activity = Robolectric.setupActivity(SearchActivity.class);
    }

    /**
     * Finds the attached fragment of the given class and returns its result grid. Throws
     * AssertionError if no such fragment is attached, so a missing tab fails the test with its
     * name.
     */
    private GridView results(Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.gridview);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Goes the same way as a user: it sets the edit text, then taps the search button.
     */
    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.edit_search)).setText(keyword);
        Tap.tap(activity.findViewById(R.id.tx_search));
    }

    @Test
    public void keywordSearchesGoodsAndShopsRemembersTheKeywordAndOpensAResult() throws Exception {
        // The keyboard comes up for typing, and goes down once the search is sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        search("零食");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        GridView goods = results(Search_OneFrag.class);
        GridView shops = results(Search_TwoFrag.class);
        // Both grids fill asynchronously from the backend; here that gives 2 goods and 5 shops for
        // this keyword.
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 2 && shops.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("零食"), RouteUtils.decodeList(PreferenceManager
                .getDefaultSharedPreferences(activity).getString("SEARCH_CODE_LIST", "")));

        // The goods tab finds goods of every platform; a JD one opens the JD/PDD detail.
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        Intent jd = shadowOf(activity).getNextStartedActivity();
        assertEquals(JDPDD_GoodsDetailActivity.class.getName(), jd.getComponent().getClassName());
        assertEquals("jd", jd.getStringExtra("the_code"));
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The shop result hands the whole goods bean on as a Serializable extra.
        assertEquals("鲜味零食铺", ((CommodyList.DataBean) detail.getSerializableExtra("goodsBean")).getSellerName());
    }

    /**
     * Decodes the keyword history that the screen stored in SharedPreferences.
     */
    private List<?> savedHistory() throws Exception {
        return RouteUtils.decodeList(PreferenceManager.getDefaultSharedPreferences(activity).getString("SEARCH_CODE_LIST", ""));
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstAndSearchesATappedEntryAgain() throws Exception {
        // A repeated keyword is not added twice. The list goes from [零食] to [面膜, 零食] and stays
        // [面膜, 零食] on the third search, so the newest distinct keyword is at the front.
        search("零食");
        search("面膜");
        search("零食");
        assertEquals(Arrays.asList("面膜", "零食"), savedHistory());

        // Rebuilding the screen makes the history grid load from the stored preferences.
        activity = Robolectric.setupActivity(SearchActivity.class);
        GridView history = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Search_OneFrag) history = f.getView().findViewById(R.id.gridview_app);
        }
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("面膜", history.getAdapter().getItem(0));
        // Tapping a history entry puts it back into the edit field and searches it again, giving a
        // single goods result.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        GridView goods = results(Search_OneFrag.class);
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals("面膜", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());

        activity = Robolectric.setupActivity(SearchActivity.class); // results hide the history until the screen opens again
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Search_OneFrag) {
                history = f.getView().findViewById(R.id.gridview_app);
                // The clean button empties both the grid and the stored history.
                Tap.tap(f.getView().findViewById(R.id.img_clean));
            }
        }
        assertEquals(0, history.getAdapter().getCount());
        // The default here is null, so reading "" shows the key is kept and set to an empty string
        // rather than removed.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("SEARCH_CODE_LIST", null));
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        // An empty keyword gets a toast and is not added to the history.
        search("");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("SEARCH_CODE_LIST", ""));
    }

    @Test
    public void resultsPageOnAtTheEndAndASortStartsAgainFromTheFirstPage() throws Exception {
        search("包邮");
        GridView goods = results(Search_OneFrag.class);
        // The first page holds 18 goods. Dragging up at the end loads the next page and appends 3
        // more, giving 21.
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 18);
        GoodsListsTestSupport.dragUpAtTheEnd(goods);
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 21);

        // The first tap on the price tab sorts from the dearest.
        Fragment one = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof Search_OneFrag) one = f;
        Tap.tap(one.getView().findViewById(R.id.rel_price));
        // Sorting replaces the list with a fresh first page of 18, so the count drops from 21 back
        // to 18. waitWithFrames is used while the sorted page arrives.
        GoodsListsTestSupport.waitWithFrames(() -> goods.getAdapter().getCount() == 18);
        assertEquals("美妆包邮 控油遮瑕粉底液", ((CommodyList.DataBean) goods.getAdapter().getItem(0)).getTitle());
    }
}
