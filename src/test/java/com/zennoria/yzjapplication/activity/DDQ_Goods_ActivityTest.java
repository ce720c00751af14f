/*
 * Opens the flash-sale screen with no extras and finds each round's page by the round's time. It
 * checks that the running round is preselected with its sold share and opens a good's detail. It
 * also checks that a coming round's good shows it is not yet on sale, toasts, and starts nothing.
 * Each test stores its screen in the activity field before calling round.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.DDQ_Bean;
import com.zennoria.yzjapplication.fragment.DDQ_Frag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DDQ_Goods_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Set by each test, because round reads the fragments of this screen.
     */
    private DDQ_Goods_Activity activity;

    /**
     * Finds the DDQ_Frag whose RoundsListBean has the given ddqTime, waits until its goods hold
     * four rows, and returns its list. Without a matching round the test fails with an
     * AssertionError.
     */
    private ListView round(String time) throws Exception {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            DDQ_Bean.DataBean.RoundsListBean round = (DDQ_Bean.DataBean.RoundsListBean) f.getArguments().getSerializable("RoundsListBean");
            if (f instanceof DDQ_Frag && round.getDdqTime().equals(time)) {
                ListView list = f.getView().findViewById(R.id.load_listview);
                // The list's adapter is wrapped to carry header rows, so the goods count is read
                // from the wrapped adapter.
                ListAdapter goods = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                BackendRule.waitFor(() -> goods.getCount() == 4);
                return list;
            }
        }
        throw new AssertionError("no round " + time);
    }

    @Test
    public void roundsOpenAtTheRunningOneWhoseGoodsOpenTheirDetail() throws Exception {
        // The home feed's flash-sale entry opens the screen with no extras.
        activity = Robolectric.setupActivity(DDQ_Goods_Activity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        // Of the four rounds, the running one at index 1 is selected on opening, not the first.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpage)).getCurrentItem());
        View running = tabs.getTabAt(1).getCustomView();
        assertEquals("10:00", ((TextView) running.findViewById(R.id.time)).getText().toString());
        assertEquals("抢购中", ((TextView) running.findViewById(R.id.status)).getText().toString());

        ListView list = round("2030-06-01 10:00:00");
        ListAdapter goods = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A row built for the first good shows the sold share as 已抢35.5%.
        View row = goods.getView(0, null, null);
        assertEquals("已抢35.5%", ((TextView) row.findViewById(R.id.per_num)).getText().toString());
        // The tap position skips the header rows, so it lands on the first good, inside its
        // lin_roll area.
        GoodsListsTestSupport.tapRow(list, list.getHeaderViewsCount(), R.id.lin_roll);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the first good's GoodsID as GoodsId.
        assertEquals(((DDQ_Bean.DataBean.ListBean) goods.getItem(0)).getGoodsID(), detail.getStringExtra("GoodsId"));
    }

    @Test
    public void goodsOfAComingRoundCannotBeBoughtYet() throws Exception {
        activity = Robolectric.setupActivity(DDQ_Goods_Activity.class);
        BackendRule.waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabs_lay)).getTabCount() == 4);
        ((ViewPager) activity.findViewById(R.id.viewpage)).setCurrentItem(2, false); // the 12:00 tab
        ListView list = round("2030-06-01 12:00:00");
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, null);
        // A coming round's button reads 即将开抢 and its progress bar is hidden.
        assertEquals("即将开抢", ((TextView) row.findViewById(R.id.tx_go)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rel_pro).getVisibility());
        GoodsListsTestSupport.tapRow(list, list.getHeaderViewsCount(), R.id.lin_roll);
        // Tapping the good only toasts, and no activity is started.
        assertEquals("活动未开始，请稍后再来", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
