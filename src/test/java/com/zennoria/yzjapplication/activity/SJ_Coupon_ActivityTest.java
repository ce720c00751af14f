/*
 * Covers the merchant's coupon screen: the counts of received and used coupons, deducting a
 * customer's code that is typed or scanned, the deducted list, and the settings dialog that edits
 * or publishes the merchant's coupon. Setup waits for the received count, so every test starts
 * after the first load has answered. The settings dialog is reached through the bottom tab and its
 * setting button, and its fields are read and typed through the dialog's decor view. Outcomes are
 * read from the trader_coupons and trader_coupon_sets tables.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.DatePicker;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.CouponEditDialog;
import com.zennoria.yzjapplication.fragment.Coupon_heX_Fragment;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SJ_Coupon_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_Coupon_Activity coupons;

    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        coupons = Robolectric.setupActivity(SJ_Coupon_Activity.class);
        // "3张" is the count of received coupons in the test data, and the test waits for it so the
        // other counts are filled in as well.
        BackendRule.waitFor(() -> "3张".equals(text(coupons, R.id.tx_has_get_num)));
    }

    /**
     * Looks a coupon up by its code and returns the backend's row, so later reads see changes the
     * screen has made.
     */
    private Map<String, Object> coupon(String sn) {
        return server.backend.store.find("trader_coupons", "coupon_sn", sn);
    }

    private CouponEditDialog openSettings() throws Exception {
        Tap.tap(coupons.findViewById(R.id.lin_bottom_two));
        Tap.tap(coupons.findViewById(R.id.tx_coupon_setting));
        // The dialog appears only after the merchant's coupon has been fetched, so the test waits
        // for the latest dialog to be of this type.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponEditDialog);
        return (CouponEditDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickDay(int year, int month, int day) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months start at 0, so callers pass the calendar month and month 3 is set as
        // 2.
        find(picker, DatePicker.class).updateDate(year, month - 1, day);
        Tap.tap(labelled(picker, "确定"));
    }

    /**
     * The counts of received and used coupons; a code scanned from a customer is deducted and
     * shows in the deducted list after a pull.
     */
    @Test
    public void deductsAScannedCoupon() throws Exception {
        assertEquals("2张", text(coupons, R.id.tx_has_use_num));
        assertEquals("0.00元", text(coupons, R.id.tx_all_cash));
        Coupon_heX_Fragment deducted = page(coupons, Coupon_heX_Fragment.class);
        waitForRows(deducted.getView(), R.id.my_Listview, 2);

        Tap.tap(coupons.findViewById(R.id.tx_code));
        Intent scan = shadowOf(coupons).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // 161 is the result code the screen acts on for a scan, and the code comes back in
        // qr_scan_result and fills the code field.
        shadowOf(coupons).receiveResult(scan, 161, new Intent().putExtra("qr_scan_result", "MG1004001"));
        assertEquals("MG1004001", text(coupons, R.id.edit_code));
        Tap.tap(coupons.findViewById(R.id.tx_hexiao));
        waitForToast("核销成功");
        // A deducted coupon's type reads "2", unlike the refused coupon in the next test, whose
        // type stays "1".
        assertEquals("2", coupon("MG1004001").get("type"));

        ((SwipeRefreshLayout) deducted.getView().findViewById(R.id.swipeLayout)).setRefreshing(true);
        // onRefresh is called directly, and setting the layout to refreshing first gives the state
        // a real pull would leave; the list then grows from 2 rows to 3.
        deducted.onRefresh();
        waitForRows(deducted.getView(), R.id.my_Listview, 3);
    }

    /** No code, a code already deducted and another merchant's code are each refused. */
    @Test
    public void refusesCodesThatCannotBeDeducted() throws Exception {
        // An empty code is refused before any code is looked up.
        Tap.tap(coupons.findViewById(R.id.tx_hexiao));
        waitForToast("请输入优惠券码");
        // The first code has already been used, and the second belongs to another merchant and is
        // answered as not existing.
        for (String[] attempt : new String[][]{{"MG1004101", "该优惠券已使用"}, {"CP20300001", "优惠券不存在"}}) {
            type(coupons, R.id.edit_code, attempt[0]);
            Tap.tap(coupons.findViewById(R.id.tx_hexiao));
            waitForToast(attempt[1]);
        }
        // The other merchant's coupon is left as it was.
        assertEquals("1", coupon("CP20300001").get("type"));
    }

    /** The merchant's coupon opens filled in; a new count and taking it off are saved. */
    @Test
    public void editsTheCoupon() throws Exception {
        CouponEditDialog dialog = openSettings();
        assertEquals("满50减5", text(dialog.getWindow().getDecorView(), R.id.edit_q_title));
        assertEquals("100", text(dialog.getWindow().getDecorView(), R.id.edit_zhang_num));
        type(dialog.getWindow().getDecorView(), R.id.edit_zhang_num, "200");
        // The status control opens selected for a coupon that is on, and one tap clears it, which
        // takes the coupon off.
        Tap.tap(dialog.findViewById(R.id.edit_q_status));
        assertFalse(dialog.findViewById(R.id.edit_q_status).isSelected());
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        waitForToast("修改成功");
        assertFalse(dialog.isShowing());
        Map<String, Object> set = server.backend.store.find("trader_coupon_sets", "trader_id", MERCHANT);
        assertEquals("200", set.get("totle"));
        // The saved status is the integer 4, not a string, so the comparison uses an int.
        assertEquals(4, set.get("status"));
    }

    /** Without a coupon the dialog starts empty; the end date waits for a start; the new one is published. */
    @Test
    public void publishesANewCoupon() throws Exception {
        // Emptying the sets makes the dialog open blank and makes the save publish a coupon
        // instead of editing one.
        server.backend.store.table("trader_coupon_sets").clear();
        CouponEditDialog dialog = openSettings();
        View form = dialog.getWindow().getDecorView();
        assertEquals("", text(form, R.id.edit_q_title));
        Tap.tap(dialog.findViewById(R.id.tx_end_time));
        // As in the promotion form, the end date refuses to open before a start date is chosen.
        waitForToast("请先选择开始时间");
        Tap.tap(dialog.findViewById(R.id.tx_start_time));
        pickDay(2027, 1, 1);
        Tap.tap(dialog.findViewById(R.id.tx_end_time));
        pickDay(2027, 3, 31);
        assertEquals("2027-03-31", text(form, R.id.tx_end_time));
        type(form, R.id.edit_zhang_num, "50");
        type(form, R.id.edit_money_num, "8");
        type(form, R.id.edit_q_title, "满80减8");
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        waitForToast("发布成功");
        Map<String, Object> set = server.backend.store.find("trader_coupon_sets", "trader_id", MERCHANT);
        assertEquals("2027-01-01", set.get("start"));
        assertEquals("满80减8", set.get("title"));
        assertTrue(!dialog.isShowing());
    }
}
