/*
 * Covers the exchange order list. Before each test, seed user 1001 is logged in through
 * UserConfig, Ex_Order_Activity is opened, and setup waits until four order rows are shown, so
 * every test starts from a loaded list. Rows are read through SJ_GoodsSteps.row and their buttons
 * tapped, and the outcome is checked on screen (toasts, dialogs) and in the stored exchange_orders
 * rows, looked up by order_sn. The refusal test calls the activity's click handlers directly with
 * adapter items, bypassing which buttons are visible, so only the backend's state checks are
 * exercised.
 */
package com.zennoria.yzjapplication.exchange;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Ex_Order_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Ex_Order_Activity screen;
    private ListView list;

    @Before
    public void logInAndOpen() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig config = UserConfig.instance();
        config.uid = "1001";
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        screen = Robolectric.setupActivity(Ex_Order_Activity.class);
        list = screen.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> rows() == 4);
    }

    /**
     * Counts order rows only, excluding the list's header and footer views; before the adapter is
     * set it reports 0, so waitFor keeps polling.
     */
    private int rows() {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private View row(int position) {
        return com.zennoria.yzjapplication.activity.SJ_GoodsSteps.row(screen.getWindow().getDecorView(), R.id.load_listview, position);
    }

    /**
     * String.valueOf turns a numeric or text column into text for comparison; an unknown order_sn
     * makes find return null and the get throws.
     */
    private String status(String orderSn) {
        return String.valueOf(server.backend.store.find("exchange_orders", "order_sn", orderSn).get("order_status"));
    }

    /** The user's orders come newest first; cancelling the unpaid one stores it cancelled. */
    @Test
    public void cancelAnUnpaidOrder() throws Exception {
        // Positions follow the newest-first order of the seed orders: the unpaid order is at
        // position 2 and the shipped one at position 1.
        View unpaid = row(2);
        assertEquals("等待付款", ((TextView) unpaid.findViewById(R.id.tx_status)).getText().toString());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tx_cancle).getVisibility());
        Tap.tap(unpaid.findViewById(R.id.tx_cancle));
        BackendRule.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Status 3 is what the cancel stores for this order.
        assertEquals("3", status("EXO20261201001"));
    }

    /** A shipped order offers confirm and logistics; confirming stores it, logistics opens the dialog. */
    @Test
    public void confirmAndTrackAShippedOrder() throws Exception {
        View shipped = row(1);
        // On a shipped row the tx_status view serves as the logistics button, which is why it
        // shows 查看物流 and is tapped.
        TextView track = shipped.findViewById(R.id.tx_status);
        assertEquals("查看物流", track.getText().toString());
        Tap.tap(track);
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExpressDialog);

        Tap.tap(shipped.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", status("EXO20261203002"));
    }

    /** The server refuses what the order's state does not allow, and the screen shows its message. */
    @Test
    public void aPaidOrderCannotBeCancelledNorAnUnshippedOneConfirmed() throws Exception {
        // Item 0 is the paid order; the handler is called directly because the row would not offer
        // cancel or confirm for it.
        screen.onCancelClick(((ExOrderAdapter) unwrap()).getItem(0));
        BackendRule.waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        screen.onConfirmClick(((ExOrderAdapter) unwrap()).getItem(0));
        BackendRule.waitFor(() -> "订单未发货".equals(ShadowToast.getTextOfLatestToast()));
        // Both refusals leave the stored status unchanged at 0.
        assertEquals("0", status("EXO20261205003"));
    }

    /** Paying the unpaid order hands its pay_content to Alipay; the stand-in leaves it unpaid and the screen says so. */
    @Test
    public void payingAnUnpaidOrderThatAlipayLeavesUnpaid() throws Exception {
        TextView pay = row(2).findViewById(R.id.tx_status);
        // On an unpaid row tx_status serves as the pay button.
        Tap.tap(pay);
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        // pay_status is read as text, like status(), and must still be 1 after the failed payment.
        assertEquals("1", String.valueOf(server.backend.store.find("exchange_orders", "order_sn", "EXO20261201001").get("pay_status")));
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers exist;
     * unwrapping yields the ExOrderAdapter the tests cast to.
     */
    private Object unwrap() {
        Object adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        assertNotNull(adapter);
        return adapter;
    }
}
