/*
 * Checks the merchant's consumption list fragment and the order detail screen it opens. Setup logs
 * in as the merchant, attaches the fragment with code "0" and waits for all six rows, so every
 * test starts from the same list. The order helper reads the backend's stored row by order number,
 * letting a test check what a tap changed on the server as well as on screen. Detail screens are
 * built from the intent the host recorded, since the bare host only records starts.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Order_Detail_Activity;
import com.zennoria.yzjapplication.exchange.ExpressDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SJ_Goods_Pay_OrderTest {
    @Rule
    public BackendRule server = new BackendRule();
    private FragmentActivity host;
    private View screen;

    /** The merchant's consumption list (Sj_consume_List_Activity) shows this with code "0" as its first tab. */
    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        host = Robolectric.setupActivity(FragmentActivity.class);
        SJ_Goods_Pay_Order fragment = new SJ_Goods_Pay_Order();
        Bundle arguments = new Bundle();
        arguments.putString("code", "0");
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
        // Row indexes used below (0, 1, 4, 5) refer to this six-row order, so changing the seeded
        // orders means changing those indexes.
        waitForRows(screen, R.id.load_listview, 6);
    }

    /**
     * Returns the live stored map, so its values reflect any change the app's requests made.
     */
    private Map<String, Object> order(String sn) {
        return server.backend.store.find("trader_orders", "order_sn", sn);
    }

    /** A paid order is cancelled, refunded, and shows so when the list reloads; finished and refunded ones offer nothing. */
    @Test
    public void cancelsAPaidOrder() throws Exception {
        // Row 1 is the paid in-store order; the same row is opened again in the in-store test.
        View paid = row(screen, R.id.load_listview, 1);
        assertEquals("已付款", text(paid, R.id.order_status));
        assertEquals("用户：13800000001", text(paid, R.id.sj_name));
        // Rows 0 and 4 are the finished and refunded orders; their action button stays but is
        // disabled.
        assertFalse(row(screen, R.id.load_listview, 0).findViewById(R.id.pay_status).isEnabled());
        assertFalse(row(screen, R.id.load_listview, 4).findViewById(R.id.pay_status).isEnabled());
        Tap.tap(row(screen, R.id.load_listview, 1).findViewById(R.id.pay_status));
        waitForToast("订单已取消");
        // The stored pay_status is a string, and "2" is what the cancel leaves behind.
        assertEquals("2", order("TO20261205005").get("pay_status"));
        // The list reloads after the toast, so the row's status text is polled instead of asserted
        // at once.
        BackendRule.waitFor(() -> "已退款".equals(text(row(screen, R.id.load_listview, 1), R.id.order_status)));
    }

    /**
     * A delivered order opens its detail: the delivery mode is changed from the picker and the
     * shipping progress shows in a dialog.
     */
    @Test
    public void changesTheDeliveryAndShowsTheProgress() throws Exception {
        ListView list = screen.findViewById(R.id.load_listview);
        // performItemClick takes the row view, its position and its id; 5 for both matches the
        // sixth row, the delivered order.
        list.performItemClick(row(screen, R.id.load_listview, 5), 5, 5);
        Intent detail = nextScreen(host);
        // Replaying the captured intent into a real activity build is what loads the detail for
        // that order.
        SJ_Order_Detail_Activity order = Robolectric.buildActivity(SJ_Order_Detail_Activity.class, detail).setup().get();
        assertEquals("实付款：¥51.00", text(order, R.id.txt_1));
        assertEquals("共2件", text(order, R.id.txt_2));
        assertEquals("2026-12-01 12:30", text(order, R.id.time_yy));
        assertEquals("商家配送", text(order, R.id.des));
        Tap.tap(order.findViewById(R.id.des));
        // The picker's three labels come back in order, so index 1 below picks the second one.
        assertArrayEquals(new String[]{"商家配送", "骑手配送", "全民传送"}, pickerOptions(order));
        pickOption(order, 1);
        waitForToast("配送方式已修改");
        assertEquals("骑手配送", text(order, R.id.des));
        // Choosing the second label stores shipping_type "2", one past its zero-based index.
        assertEquals("2", order("TO20261201001").get("shipping_type"));

        Tap.tap(order.findViewById(R.id.rel_status));
        // The progress dialog appears only after a backend reply, so the latest dialog is polled
        // until it is an ExpressDialog.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExpressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** An in-store order hides the delivery rows and offers no mode change. */
    @Test
    public void anInStoreOrderHasNoDelivery() throws Exception {
        ListView list = screen.findViewById(R.id.load_listview);
        list.performItemClick(row(screen, R.id.load_listview, 1), 1, 1);
        SJ_Order_Detail_Activity order = Robolectric.buildActivity(SJ_Order_Detail_Activity.class, nextScreen(host)).setup().get();
        assertEquals("店内", text(order, R.id.des));
        // Both the progress row and the location row are gone, not just empty.
        assertEquals(View.GONE, order.findViewById(R.id.rel_status).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.rel_locat).getVisibility());
        Tap.tap(order.findViewById(R.id.des));
        // A null option list means tapping the mode opened no picker at all.
        assertEquals(null, pickerOptions(order));
    }
}
