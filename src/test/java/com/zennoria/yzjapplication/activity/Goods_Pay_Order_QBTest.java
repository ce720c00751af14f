/*
 * Drives the buyer's order list under Robolectric against the in-process backend of BackendRule:
 * log in, start Sj_Order_List_activity, drain the main looper, then poll until the ListView holds
 * data rows past its headers and footers. One test confirms receipt of a paid order and polls the
 * stored order until its status becomes "1". The other taps pay on the unpaid first row and waits
 * for the failure toast.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The buyer's merchant-goods orders: Goods_Pay_Order_QB in the tabs of Sj_Order_List_activity. */
@RunWith(RobolectricTestRunner.class)
public class Goods_Pay_Order_QBTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listsTheOrdersAndConfirmsAPaidOneAsReceived() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Sj_Order_List_activity orders = Robolectric.setupActivity(Sj_Order_List_activity.class);
        // Idling the main looper runs the work the activity posted while starting, such as its
        // first load, before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = orders.findViewById(R.id.load_listview);
        // getCount includes header and footer views, so the list has data only once the count is
        // larger than their sum; waitFor polls because the load finishes asynchronously.
        BackendRule.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        ListAdapter rows = list.getAdapter();
        // Counts data rows only: with one header and one footer, a count of 7 gives 5.
        assertEquals(5, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Adapter positions include headers, so the second order sits at 1 plus the header count.
        View paid = rows.getView(1 + list.getHeaderViewsCount(), null, new FrameLayout(orders));
        assertEquals("已付款", ((TextView) paid.findViewById(R.id.order_status)).getText().toString());
        GoodsListsTestSupport.tapRow(list, 1 + list.getHeaderViewsCount(), R.id.order_ok);
        Map<String, Object> order = server.backend.store.find("buyer_orders", "order_sn", "SO202612020002");
        // waitFor keeps re-reading order_status on this row map until the confirm request has set
        // it to "1".
        BackendRule.waitFor(() -> "1".equals(order.get("order_status")));
    }

    @Test
    public void payingAnUnpaidOrderGoesToAlipayWhichLeavesItUnpaid() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Sj_Order_List_activity orders = Robolectric.setupActivity(Sj_Order_List_activity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = orders.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        View unpaid = list.getAdapter().getView(list.getHeaderViewsCount(), null, new FrameLayout(orders));
        TextView pay = unpaid.findViewById(R.id.pay_status);
        assertEquals("立即付款", pay.getText().toString());
        // Position equal to the header count is the first data row, the unpaid order whose button
        // reads 立即付款.
        GoodsListsTestSupport.tapRow(list, list.getHeaderViewsCount(), R.id.pay_status);
        // In this environment the payment step ends with the 支付失败 toast, so the order is left
        // unpaid.
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
    }
}
