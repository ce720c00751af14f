/*
 * Builds the market fragment from three arguments (market flag, title and market code), hosts it
 * through the shared test helper with no login, and checks the title, the hidden see-all row, the
 * goods count the backend serves for that code, and that clicking a goods row starts the goods
 * detail screen.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Super_Coupon_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void bigCouponPageListsItsGoods() throws Exception {
        Bundle args = new Bundle();
        // Setting isMarket puts the fragment in market mode, which is why the see-all row is
        // expected to be gone.
        args.putBoolean("isMarket", true);
        args.putString("title_name", "超级券");
        // The market code selects which goods the backend returns, fourteen for this one.
        args.putString("Market_code", "cjq");
        Super_Coupon_Fragment page = new Super_Coupon_Fragment();
        page.setArguments(args);
        GoodsListsTestSupport.host(page);
        assertEquals("超级券", ((TextView) page.getView().findViewById(R.id.main_title)).getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.lin_all).getVisibility());
        ListView goods = page.getView().findViewById(R.id.commody_grid);
        // Loading is asynchronous, so the count is polled rather than read at once.
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 14);
        // getView(0, null, goods) builds a fresh row view for the click, since the ListView may
        // not have laid out its children yet.
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        assertEquals(Goods_DetailActivity.class.getName(),
                shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
