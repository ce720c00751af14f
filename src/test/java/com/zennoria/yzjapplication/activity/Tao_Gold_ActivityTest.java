/*
 * Drives the gift-money goods list through its sort tabs and checks which goods its first row
 * opens after each sort. The helper firstOpens taps the row at adapter position 1 and reads the
 * GoodsId extra from the detail Intent that the tap started, so each assertion shows the order the
 * list currently has.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tao_Gold_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Position 1 is the first goods row because position 0 is the header. getNextStartedActivity
     * takes the Intent off the queue, so every call needs its own tap.
     */
    private String firstOpens(Tao_Gold_Activity activity, RecyclerView goods) {
        GoodsListsTestSupport.tapRow(goods, 1, R.id.lin_root);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaoLJ_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        return detail.getStringExtra("GoodsId");
    }

    @Test
    public void giftMoneyListSortsAndOpensTheGiftDetail() throws Exception {
        // The "tlj/index" route opens the list with no extras.
        Tao_Gold_Activity activity = Robolectric.setupActivity(Tao_Gold_Activity.class);
        RecyclerView goods = activity.findViewById(R.id.recycleview);
        // Eight goods between the header and the footer.
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 10);
        assertEquals("7000", firstOpens(activity, goods));

        Tap.tap(activity.findViewById(R.id.sales));
        // Sorting reloads asynchronously, so waitFor runs firstOpens again, tapping and reading a
        // new Intent each time, until the reloaded list puts 7005 first.
        BackendRule.waitFor(() -> "7005".equals(firstOpens(activity, goods)));
        Tap.tap(activity.findViewById(R.id.price));
        BackendRule.waitFor(() -> "7003".equals(firstOpens(activity, goods)));
        // Re-sorting swaps the order only: the list still holds the same eight goods plus header
        // and footer.
        assertEquals(10, goods.getAdapter().getItemCount());
    }
}
