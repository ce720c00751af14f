/*
 * Robolectric test of My_OrderListActivity's two tabs for user 1002: seven orders under all and
 * three under paid. Dragging up past the end of the full list must neither add rows nor show the
 * empty view. listCount reads a page's list by the ViewPager's child position.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class My_OrderListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The order list's two tabs: all the user's orders, and the paid ones; asking for more past the last order keeps them. */
    @Test
    public void listsAllAndPaidOrders() throws Exception {
        WalletLogin.as(server, "1002");
        My_OrderListActivity activity = Robolectric.buildActivity(My_OrderListActivity.class,
                new Intent().putExtra("index", 1)).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        BackendRule.waitFor(() -> listCount(pager, 0) == 7 && listCount(pager, 1) == 3);

        GoodsListsTestSupport.dragUpAtTheEnd(pager.getChildAt(0).findViewById(R.id.load_view));
        // Lets any load started by the drag finish before the count is checked, so a page appended
        // late would be caught.
        BackendRule.settle();
        assertEquals(7, listCount(pager, 0));
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.tx_none).getVisibility());
    }

    private static int listCount(ViewPager pager, int page) {
        // Returning -1 while a page or its adapter is missing keeps waitFor polling instead of
        // throwing.
        if (pager.getChildCount() <= page) return -1;
        View child = pager.getChildAt(page);
        ListView list = child.findViewById(R.id.load_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
