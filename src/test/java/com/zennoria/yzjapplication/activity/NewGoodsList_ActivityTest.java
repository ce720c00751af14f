/*
 * Robolectric tests of NewGoodsList_Activity opened with the code extra the home icons use. open
 * builds the screen, takes the RecyclerView of the TB_NewFragment whose TBCate is "1", and waits
 * for the expected rows plus a header and a footer. The tests check the title, the tab count, the
 * rank badges and the goods bean handed to the detail activity.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.fragment.TB_NewFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewGoodsList_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private NewGoodsList_Activity activity;

    @Before
    public void cacheCategories() {
        // Runs before every test, so the categories are already cached when the screen is built.
        GoodsListsTestSupport.cacheCategories(RuntimeEnvironment.getApplication());
    }

    /** Opens the list as the home icons' routes do (tb9list 3, dayRec 1, popularity 2, hot 4). */
    private RecyclerView open(int code, int rows) throws Exception {
        Intent route = new Intent(RuntimeEnvironment.getApplication(), NewGoodsList_Activity.class).putExtra("code", code);
        activity = Robolectric.buildActivity(NewGoodsList_Activity.class, route).setup().get();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the fragment with TBCate "1" is used; if none matches, goods stays null and the
            // wait cannot pass.
            if (f instanceof TB_NewFragment && "1".equals(f.getArguments().getString("TBCate"))) {
                list = f.getView().findViewById(R.id.recycleview);
            }
        }
        // Copied into an effectively final variable so the lambda can read it.
        RecyclerView goods = list;
        // A header above the rows and a footer under them.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == rows + 2);
        return goods;
    }

    @Test
    public void nineNineListShowsEachCategorysCheapGoodsAndOpensTheirDetail() throws Exception {
        RecyclerView goods = open(3, 4);
        assertEquals("9.9包邮", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs_lay)).getTabCount());
        // Adapter position 1 is the first goods row, because position 0 is the header.
        GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole row bean as goodsBean; its price is read back from the
        // intent.
        assertEquals("6.9", ((CommodyList.DataBean) detail.getSerializableExtra("goodsBean")).getPrice());
        // The 9.9 list is not a ranking: its rows carry no rank badge.
        assertEquals(View.GONE, goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_icon).getVisibility());
    }

    @Test
    public void hotListRanksByMonthlySales() throws Exception {
        RecyclerView goods = open(4, 6);
        assertEquals("热销排行", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        // Scrolls and idles the main looper so that position 4 is laid out; before that its view
        // holder can be null.
        goods.scrollToPosition(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView fourth = goods.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.img_icon);
        assertEquals(View.VISIBLE, fourth.getVisibility());
        // Position 4 is the fourth goods row after the header, so its badge reads "4".
        assertEquals("4", fourth.getText().toString());
        GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
        // The first row carries the top sales figure, since the list is ranked by monthly sales.
        assertEquals("8374", ((CommodyList.DataBean) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("goodsBean")).getSales_num());
    }

    @Test
    public void dailyPicksShowOnlyTheDaysRecommendations() throws Exception {
        // The daily picks list holds three goods rows.
        RecyclerView goods = open(1, 3);
        assertEquals("每日推介", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
    }
}
