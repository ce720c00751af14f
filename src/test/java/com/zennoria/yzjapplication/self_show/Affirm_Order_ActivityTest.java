/*
 * Tests the self-shop order confirmation screen as the cart opens it, against the in-process
 * backend and shopper 1001's seeded cart, coupons and tables. fromCart ticks the first cart line,
 * takes the recorded checkout Intent, builds Affirm_Order_Activity from it and waits until the
 * price and the coupon row are ready. The tests then pick a coupon and an address, or none, and
 * check the prices shown and the rows stored in mall_orders, user_coupons and mall_cart.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.self_show.show_activity.Affirm_Order_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Car_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Order_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Affirm_Order_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The order screen as the cart's checkout opens it, with the first cart line (2 x 29.90) ticked. */
    private Affirm_Order_Activity fromCart() throws Exception {
        // The cart is built after the login, so its request carries the user's token.
        Mall.login(server);
        Show_Car_Activity cart = Robolectric.setupActivity(Show_Car_Activity.class);
        ListView list = cart.findViewById(R.id.mylist);
        // Three goods rows, header and footer views excluded, are expected from the seed.
        BackendRule.waitFor(() -> Mall.count(list) == 3);
        // Only the first line is ticked before checkout is tapped.
        Tap.tap(GoodsListsTestSupport.shownRow(list, 0).findViewById(R.id.img_check));
        Tap.tap(cart.findViewById(R.id.tx_pay_order));
        Intent intent = shadowOf(cart).getNextStartedActivity();
        Affirm_Order_Activity order = Robolectric.buildActivity(Affirm_Order_Activity.class, intent).setup().get();
        TextView pay = order.findViewById(R.id.need_pay);
        // 2 x 29.90 = 59.80; the coupon row must also be visible, so the test waits until both
        // hold.
        BackendRule.waitFor(() -> "¥59.80".equals(pay.getText().toString())
                && order.findViewById(R.id.rel_quan).getVisibility() == View.VISIBLE);
        return order;
    }

    /** An address from the address list and a coupon lower the price; the order is stored and Alipay, answering unpaid, leads to the orders. */
    @Test
    public void confirmWithAddressAndCouponThenPay() throws Exception {
        Affirm_Order_Activity order = fromCart();
        Tap.tap(order.findViewById(R.id.rel_quan));
        Dialog coupons = ShadowDialog.getLatestDialog();
        // The first coupon in the dialog takes 5.00 off.
        Tap.tap(GoodsListsTestSupport.shownRow(coupons.findViewById(R.id.coupon_listview), 0).findViewById(R.id.tx_but)); // 5 off from 50
        TextView pay = order.findViewById(R.id.need_pay);
        // 59.80 - 5.00 = 54.80.
        BackendRule.waitFor(() -> "¥54.80".equals(pay.getText().toString()));
        assertEquals("¥5.00", ((TextView) order.findViewById(R.id.goods_price_cut)).getText().toString());

        Tap.tap(order.findViewById(R.id.rel_locat));
        Intent pick = shadowOf(order).getNextStartedActivity();
        assertEquals(Ex_Locat_ListActivity.class.getName(), pick.getComponent().getClassName());
        // The address list must be opened in select mode.
        assertTrue(pick.getBooleanExtra("isSel", false));
        Ex_Locat_List_Bean.DataBean address = new Gson().fromJson("{\"shipping_name\":\"小明\",\"shipping_phone\":\"13800000001\","
                + "\"shipping_address\":\"浙江省杭州市西湖区文三路100号\"}", Ex_Locat_List_Bean.DataBean.class);
        // Result code 2 with the "dataBean" extra is fed back as the screen's onActivityResult
        // receives it.
        shadowOf(order).receiveResult(pick, 2, new Intent().putExtra("dataBean", address));
        assertEquals("小明", ((TextView) order.findViewById(R.id.name)).getText().toString());

        Tap.tap(order.findViewById(R.id.tx_pay_money));
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertEquals(Show_Order_Activity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // The last row in order_status "0" is taken as the order just created.
        List<Map<String, Object>> orders = server.backend.store.where("mall_orders", "order_status", "0");
        Map<String, Object> stored = orders.get(orders.size() - 1);
        // The stored payment_money is the discounted price, as a string.
        assertEquals("54.80", stored.get("payment_money"));
        assertEquals("浙江省杭州市西湖区文三路100号", stored.get("address"));
        // The coupon used, user_coupons row 401, has status "1" afterwards.
        assertEquals("1", server.backend.store.find("user_coupons", "id", "401").get("status"));
        // No mall_cart row with goods_sn SS1001 remains after the order.
        assertNull(server.backend.store.find("mall_cart", "goods_sn", "SS1001"));
    }

    /** Without an address the order is not sent. */
    @Test
    public void noAddressNoOrder() throws Exception {
        Affirm_Order_Activity order = fromCart();
        // Counted before the tap, so any stored order would show as a difference.
        int before = server.backend.store.table("mall_orders").size();
        Tap.tap(order.findViewById(R.id.tx_pay_money));
        // Without an address the tap only toasts sj_locat_sel_msg and no mall_orders row is added.
        assertEquals(order.getString(R.string.sj_locat_sel_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.backend.store.table("mall_orders").size());
    }
}
