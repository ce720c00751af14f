/*
 * Hosts the goods list fragment with a key code and an optional market code. The key picks the
 * channel whose title shows in the search bar; a market code changes both that title and where the
 * goods come from. The market test seeds the MAIN_LOGO cache before hosting, calls the refresh
 * callback directly and checks the count holds, then checks that the search button passes on the
 * market's own search code.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.SearchActivity;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TM_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Either argument may be null; a null market code gives the plain channel.
     */
    private TM_Fragment open(String key, String market) {
        Bundle args = new Bundle();
        args.putString("key_code", key);
        args.putString("Market_code", market);
        TM_Fragment fragment = new TM_Fragment();
        fragment.setArguments(args);
        return GoodsListsTestSupport.host(fragment);
    }

    @Test
    public void tmallChannelListsTmallGoods() throws Exception {
        TM_Fragment tmall = open("tm", null);
        assertEquals("天猫", ((TextView) tmall.getView().findViewById(R.id.tx_search)).getText().toString());
        RecyclerView goods = tmall.getView().findViewById(R.id.recycleview);
        // Fourteen goods plus two rows that are not goods.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 14 + 2);
    }

    @Test
    public void marketChannelListsItsGoodsAndSearchesWithinTheMarket() throws Exception {
        // cached banners without this market's list
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "MAIN_LOGO", "{\"code\":200,\"data\":{}}");
        TM_Fragment market = open("tb", "tmMarket");
        assertEquals("天猫超市", ((TextView) market.getView().findViewById(R.id.tx_search)).getText().toString());
        RecyclerView goods = market.getView().findViewById(R.id.recycleview);
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 8 + 2);
        // pull to refresh loads the market's goods again, not the general ones
        market.onRefresh();
        // Two settle calls let the refresh request and its reply both run before the count is
        // read.
        BackendRule.settle();
        BackendRule.settle();
        // Reloading the general goods instead would change this count.
        assertEquals(8 + 2, goods.getAdapter().getItemCount());
        Tap.tap(market.getView().findViewById(R.id.img_search));
        Intent search = shadowOf(market.getActivity()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search carries tmcs rather than the tmMarket argument, so the fragment maps its
        // market code to a separate search code.
        assertEquals("tmcs", search.getStringExtra("Market_code"));
    }
}
