/*
 * Drives the exchange order list. onlyOrder logs in user 1001 and opens the screen at a tab index.
 * It reaches that tab's ListView through the pager adapter's fragment, waits for exactly one
 * order, and idles the main looper so the row exists as a child view. Each test taps buttons on
 * that row, then checks a toast and the order_status that status reads from the backend store.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.exchange.ExpressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DH_OrderListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Opens the order tab at index as the Mine page does and waits for its one order. */
    private View onlyOrder(int index) throws Exception {
        PhoneLogin.as(server, "1001");
        DH_OrderListActivity screen = Robolectric.buildActivity(DH_OrderListActivity.class,
                new Intent().putExtra("index", index)).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // getItem(index) has to give back the fragment that setup() already created for this tab;
        // otherwise getView() would be null here.
        ListView list = ((Material_PagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        // Idling lets the ListView lay out its children. Without it getChildAt(0) can still be
        // null even though the adapter already counts the row.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }

    private String status(String orderSn) {
        // String.valueOf turns an absent order_status into the text "null", so the assertion shows
        // what was stored instead of failing on a cast.
        return String.valueOf(server.backend.store.find("exchange_orders", "order_sn", orderSn).get("order_status"));
    }

    /** The unpaid tab: paying with Alipay not completed says so; cancelling stores it cancelled and leaves the tab empty. */
    @Test
    public void unpaidOrderPayAndCancel() throws Exception {
        View order = onlyOrder(1);
        // The parent list is kept before cancelling, so the emptiness check below can still run
        // once the row view has left the reloaded list.
        ListView list = (ListView) order.getParent();
        Tap.tap(order.findViewById(R.id.tx_status));
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        Tap.tap(order.findViewById(R.id.tx_cancle));
        BackendRule.waitFor(() -> ShadowToast.showedToast("订单已取消"));
        assertEquals("3", status("EXO20261201001"));
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 0);
    }

    /** The shipped tab: logistics opens the express dialog; confirming receipt stores it. */
    @Test
    public void shippedOrderLogisticsAndConfirm() throws Exception {
        View order = onlyOrder(3);
        Tap.tap(order.findViewById(R.id.tx_status));
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExpressDialog);
        Tap.tap(order.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> ShadowToast.showedToast("确认收货成功"));
        assertEquals("1", status("EXO20261203002"));
    }
}
