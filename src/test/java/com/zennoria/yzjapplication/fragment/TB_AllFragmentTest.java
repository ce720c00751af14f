/*
 * Feeds the category fragment the first category from the shared test category JSON, passed both
 * as its cid string and as the whole bean, waits for six goods plus two extra adapter rows, and
 * checks the pager row is shown. It then taps the price sort and keeps opening the first goods row
 * until the started detail carries the cheapest price.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.TBbean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TB_AllFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void categoryPageListsItsGoodsAndSortsThemByPrice() throws Exception {
        // The home feed's category pager (GetRecordsPagerAdapter) hands each page its category.
        TBbean.DataBean category = new Gson().fromJson(GoodsListsTestSupport.CATEGORIES, TBbean.class).getData().get(0);
        Bundle args = new Bundle();
        args.putString("TBCate", category.getCid());
        args.putSerializable("DataBean", category);
        TB_AllFragment page = new TB_AllFragment();
        page.setArguments(args);
        GoodsListsTestSupport.host(page);
        RecyclerView goods = page.getView().findViewById(R.id.recycleview);
        // Two adapter rows are not goods, so six goods make a count of eight.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 6 + 2);
        // The pager row is looked up inside the RecyclerView, so it is one of those two extra
        // rows.
        assertEquals(View.VISIBLE, goods.findViewById(R.id.lin_viewPage).getVisibility());

        Tap.tap(goods.findViewById(R.id.rel_price));
        // The tap is repeated inside the poll because the sorted reply can land after a tap; each
        // round reads the newest started intent and stops once row 1, the first goods row here,
        // costs 4.9.
        BackendRule.waitFor(() -> {
            GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
            CommodyList.DataBean first = (CommodyList.DataBean) shadowOf(page.getActivity())
                    .getNextStartedActivity().getSerializableExtra("goodsBean");
            return "4.9".equals(first.getPrice());
        });
    }
}
