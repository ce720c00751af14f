/*
 * Covers the user's order list and the order detail screen against a backend seed of six orders in
 * different states. The list test checks the tab count, opening a row, and each tab's count; the
 * detail tests build the screen from a stored order through detail(), tap the state's action
 * buttons, and read the order's status back from the store through status(). The same two buttons,
 * tx_order_do and tx_order_status, do different things in each state, so their labels are checked
 * before they are tapped.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.self_show.show_activity.Order_Detail_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Order_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Show_Order_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Reads order_status straight from the backend store, so each check sees what the server saved
     * rather than what the screen shows.
     */
    private String status(String orderSn) {
        return (String) server.backend.store.find("mall_orders", "order_sn", orderSn).get("order_status");
    }

    /** The seed's order as the list hands it to the detail screen. */
    private Order_Detail_Activity detail(String orderSn) {
        String json = new Gson().toJson(server.backend.store.find("mall_orders", "order_sn", orderSn));
        Shop_Order_Bean.DataBeanX.DataBean order = new Gson().fromJson(json, Shop_Order_Bean.DataBeanX.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Order_Detail_Activity.class).putExtra("dataBean", order);
        return Robolectric.buildActivity(Order_Detail_Activity.class, intent).setup().get();
    }

    /** My orders: five tabs (all, awaiting payment, shipment, receipt, done); a tab lists its orders and a row opens the detail. */
    @Test
    public void tabsListOrdersByState() throws Exception {
        Mall.login(server);
        Show_Order_Activity orders = Robolectric.setupActivity(Show_Order_Activity.class);
        TabLayout tabs = orders.findViewById(R.id.tabs_lay);
        ViewPager pager = orders.findViewById(R.id.viewPage);
        assertEquals(5, tabs.getTabCount());
        // Tab 3 is titled with R.string.dh_3.
        assertEquals(orders.getString(R.string.dh_3), tabs.getTabAt(3).getText().toString());

        ListView all = Mall.page(orders, 0).getView().findViewById(R.id.load_listview);
        // All six seeded orders are listed on tab 0, and row 0 is SS202612010001, the one opened
        // below.
        BackendRule.waitFor(() -> Mall.count(all) == 6);
        all.performItemClick(null, 0, 0);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(Order_Detail_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("SS202612010001", ((Shop_Order_Bean.DataBeanX.DataBean) open.getSerializableExtra("dataBean")).getOrder_sn());

        // Element 0 repeats the "all" count checked above; the loop starts at tab 1 and never
        // reads it.
        int[] expected = {6, 1, 1, 1, 2};
        for (int tab = 1; tab < 5; tab++) {
            pager.setCurrentItem(tab, false);
            ListView list = Mall.page(orders, tab).getView().findViewById(R.id.load_listview);
            // A local that never changes is needed because the waitFor lambda cannot capture the
            // loop variable.
            int want = expected[tab];
            BackendRule.waitFor(() -> Mall.count(list) == want);
        }
    }

    /** A shipped order shows its logistics and is confirmed as received from its detail; the screen closes with RESULT_OK. */
    @Test
    public void detailShowsLogisticsAndConfirmsReceipt() throws Exception {
        Mall.login(server);
        // SS202611200003 is the shipped order; on its detail tx_order_do opens the logistics
        // dialog.
        Order_Detail_Activity detail = detail("SS202611200003");
        Tap.tap(detail.findViewById(R.id.tx_order_do));
        // The dialog only appears after the logistics reply, so the test waits for it before
        // reading its list.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // 3 list entries are the logistics steps the backend returns for this order.
        assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter().getCount());
        TextView action = detail.findViewById(R.id.tx_order_status);
        // For a shipped order the status button is labelled pay_order_sh, and tapping it confirms
        // receipt.
        assertEquals(detail.getString(R.string.pay_order_sh), action.getText().toString());
        Tap.tap(action);
        BackendRule.waitFor(() -> ShadowToast.showedToast("确认收货成功"));
        // Confirming receipt moves the stored status to "3".
        assertEquals("3", status("SS202611200003"));
        // The detail closes a short while after the toast, so the clock is moved 600 ms before its
        // finishing and result are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** Each state offers its own actions: refund while awaiting shipment, cancel while awaiting payment; a state that does not allow one is refused. */
    @Test
    public void orderStateActions() throws Exception {
        Mall.login(server);
        // SS202611280002 awaits shipment, so its status button is labelled req_reback and sends a
        // refund request.
        Order_Detail_Activity waiting = detail("SS202611280002");
        assertEquals(waiting.getString(R.string.req_reback), ((TextView) waiting.findViewById(R.id.tx_order_status)).getText().toString());
        Tap.tap(waiting.findViewById(R.id.tx_order_status));
        BackendRule.waitFor(() -> ShadowToast.showedToast("退款申请已提交"));
        // A refund request moves the stored status to "5".
        assertEquals("5", status("SS202611280002"));

        Order_Detail_Activity unpaid = detail("SS202612010001");
        // On an order awaiting payment tx_order_do cancels the order instead of showing logistics.
        Tap.tap(unpaid.findViewById(R.id.tx_order_do));
        BackendRule.waitFor(() -> ShadowToast.showedToast("订单已取消"));
        // Cancelling moves the stored status to "4".
        assertEquals("4", status("SS202612010001"));

        // The first detail screen is still open and is tapped again; the order now holds status
        // "5", so the server refuses a second refund.
        Tap.tap(waiting.findViewById(R.id.tx_order_status)); // a second refund of the same order
        BackendRule.waitFor(() -> ShadowToast.showedToast("该订单不能申请退款"));
        // The refusal leaves the stored status at "5".
        assertEquals("5", status("SS202611280002"));
    }

    /** Paying an order that awaits payment goes to Alipay; answered unpaid, it says so and the order still awaits payment. */
    @Test
    public void payingAnswersUnpaid() throws Exception {
        Mall.login(server);
        Order_Detail_Activity unpaid = detail("SS202612010001");
        TextView pay = unpaid.findViewById(R.id.tx_order_status);
        // For an unpaid order the status button is labelled pay_order_m and starts payment.
        assertEquals(unpaid.getString(R.string.pay_order_m), pay.getText().toString());
        Tap.tap(pay);
        // The payment comes back unpaid, and the screen shows "支付失败".
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        // An unpaid answer leaves the stored status at "0", and the screen stays open for another
        // try.
        assertEquals("0", status("SS202612010001"));
        assertEquals(false, unpaid.isFinishing());
    }
}
