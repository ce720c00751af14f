/*
 * Opens the goods list with the big-coupon market extras and checks the title and the hidden sort
 * bar. It loads a second page by dragging up at the list's end, and checks what a tapped good
 * hands to the detail screen.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommodyMoreListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void bigCouponMarketListsItsGoodsPagesOnAndOpensADetail() throws Exception {
        // The "superQuan" route opens the big-coupon market.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), CommodyMoreListActivity.class)
                .putExtra("isMarket", true).putExtra("title_name", "超级券").putExtra("Market_code", "cjq");
        // isMarket, title_name and Market_code together select the market mode that the title and
        // sort bar checks below rely on.
        CommodyMoreListActivity activity = Robolectric.buildActivity(CommodyMoreListActivity.class, route).setup().get();
        assertEquals("超级券", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        // The big-coupon market has no sort bar.
        assertEquals(View.GONE, activity.findViewById(R.id.lin_all).getVisibility());

        ListView goods = activity.findViewById(R.id.commody_grid);
        // The first page gives 14 goods, and dragging up at the end adds 5 more, 14 + 5 = 19.
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 14);
        GoodsListsTestSupport.dragUpAtTheEnd(goods);
        BackendRule.waitFor(() -> goods.getAdapter().getCount() == 19);

        // Tapping row 12 of the 19 hands the detail a list of only 10 goods, so the list passed on
        // is shorter than the loaded one.
        goods.performItemClick(goods.getAdapter().getView(12, null, goods), 12, 12);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10, ((List<?>) detail.getSerializableExtra("GoodsBean_List")).size());
    }
}
