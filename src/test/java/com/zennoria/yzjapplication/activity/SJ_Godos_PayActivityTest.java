/*
 * Tests checkout of a merchant's cart. The screen receives a cart bean and a total and fetches a
 * quote. On pay, it either takes exchange vouchers from the customer's shop_money or stores an
 * unpaid order and hands it to an outside payment step. Every test builds its cart from the CART
 * JSON and uses replace() to change one field, switching the pay type, the service type or the
 * coupon list. It then checks the quote shown and the order stored in trader_orders, counting
 * orders before paying so that lastOrder can wait for exactly one new row.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.custom.RechargeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** Checking out a merchant's cart, as SJ_Frag_Goods hands it on (sj_bean with good_car, money). */
@RunWith(RobolectricTestRunner.class)
public class SJ_Godos_PayActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * One dish at 32.00 taken twice gives the 64.0 passed as money. The good's payType picks the
     * entry in key_code and value_code, 1 for cash and 2 for vouchers. stype 1 is an eat-in order,
     * and coupon 901 has a threshold of 50.
     */
    private static final String CART = "{\"name\":\"李老板的小店\",\"addr\":\"杭州市西湖区文二路88号(2号门面)\",\"phone\":\"13800000004\","
            + "\"order\":\"T1004\",\"stype\":\"1\",\"good\":[{\"gid\":\"601\",\"payType\":\"1\"}],"
            + "\"good_car\":[{\"gid\":\"601\",\"gtitle\":\"宫保鸡丁\",\"gprice\":\"32.00\",\"num\":2}],"
            + "\"conpon\":[{\"qid\":\"901\",\"title\":\"满50减5\",\"qdiscount\":\"50\"}],"
            + "\"key_code\":[\"1\",\"2\"],\"value_code\":[\"现金支付\",\"兑换券支付\"]}";

    /** Goods paid with exchange vouchers: too few vouchers bring the recharge offer and no order. */
    @Test
    public void tooFewVouchersOfferARecharge() throws Exception {
        loggedIn(server, CUSTOMER);
        // Switching the good's payType to 2 makes the goods a voucher purchase.
        SJ_Godos_PayActivity screen = open(CART.replace("\"payType\":\"1\"", "\"payType\":\"2\""));
        TextView pay = screen.findViewById(R.id.tx_money);
        // In voucher mode the amount shows without the currency sign, and 64.00 less the 5.00
        // coupon is 59.00.
        BackendRule.waitFor(() -> "59.00".equals(pay.getText().toString()));
        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        // With too few vouchers to cover 59.00, the recharge dialog appears and no order is
        // stored.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertEquals(before, server.backend.store.where("trader_orders", "user_id", CUSTOMER).size());
    }

    /** Vouchers that cover an order without fees (a shop with no table fee) pay it: no Alipay step, the order is paid. */
    @Test
    public void vouchersPayAnOrderWithoutFees() throws Exception {
        Map<String, Object> user = loggedIn(server, CUSTOMER);
        // A balance of 100.00 covers the 59.00, so the goods are paid with vouchers alone.
        user.put("shop_money", "100.00");
        // is_table_tip "0" drops the table fee and leaves nothing to pay in cash.
        server.backend.store.find("traders", "user_id", MERCHANT).put("is_table_tip", "0");
        SJ_Godos_PayActivity screen = open(CART.replace("\"payType\":\"1\"", "\"payType\":\"2\""));
        TextView pay = screen.findViewById(R.id.tx_money);
        BackendRule.waitFor(() -> "59.00".equals(pay.getText().toString()));
        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        // pay_status "1" marks the order paid with no further step.
        assertEquals("1", lastOrder(before).get("pay_status"));
        // 100.00 less 59.00 leaves 41.00, taken from the customer's row at once.
        assertEquals("41.00", user.get("shop_money"));
    }

    /** The quote takes the coupon and the table fee; paying stores the order and hands it to Alipay, left unpaid. */
    @Test
    public void quoteAndPayAnEatInOrder() throws Exception {
        loggedIn(server, CUSTOMER);
        SJ_Godos_PayActivity screen = open(CART);
        TextView pay = screen.findViewById(R.id.tx_money);
        // Cash mode adds the ¥ sign: the 64.00 total passes the coupon's threshold of 50, and less
        // 5.00 it gives 61.00.
        BackendRule.waitFor(() -> "¥61.00".equals(pay.getText().toString()));
        assertEquals("¥64.00", ((TextView) screen.findViewById(R.id.tx_all_money)).getText().toString());
        assertEquals("- ¥5.00", ((TextView) screen.findViewById(R.id.tx_cut_money)).getText().toString());

        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        // The outside payment fails under test, but the order has already been stored.
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        List<Map<String, Object>> orders = server.backend.store.where("trader_orders", "user_id", CUSTOMER);
        assertEquals(before + 1, orders.size());
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("61.00", order.get("paymoney"));
        // The order stays unpaid with pay_status "0", and the screen still moves on to the order
        // list.
        assertEquals("0", order.get("pay_status"));
        assertEquals(Sj_Order_List_activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Passes the cart as sj_bean with 64.0 as money, the cart's 32.00 times 2, and waits until the
     * first quote fills the amount.
     */
    private SJ_Godos_PayActivity open(String cart) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, SJ_Godos_PayActivity.class)
                .putExtra("sj_bean", new Gson().fromJson(cart, SJ_List_Bean.DataBean.class)).putExtra("money", 64.0);
        SJ_Godos_PayActivity screen = Robolectric.buildActivity(SJ_Godos_PayActivity.class, intent).setup().get();
        BackendRule.waitFor(() -> !text(screen, R.id.tx_money).isEmpty());
        return screen;
    }

    /**
     * Waits for exactly one new order after before, then returns the newest row, which relies on
     * insertion order.
     */
    private Map<String, Object> lastOrder(int before) throws Exception {
        BackendRule.waitFor(() -> server.backend.store.where("trader_orders", "user_id", CUSTOMER).size() == before + 1);
        List<Map<String, Object>> orders = server.backend.store.where("trader_orders", "user_id", CUSTOMER);
        return orders.get(orders.size() - 1);
    }

    /** The diners, the day and the pay type picked on their rows go into the quote and the stored order. */
    @Test
    public void dinersDayAndPayTypeGoIntoTheOrder() throws Exception {
        loggedIn(server, CUSTOMER).put("shop_money", "100.00");
        SJ_Godos_PayActivity screen = open(CART);
        Tap.tap(screen.findViewById(R.id.cover_num));
        // Option index 2 is three diners, shown as 3人.
        pickOption(screen, 2);
        // The table fee is the shop's per-person table_tip times three; for example, a tip of 2
        // would give 6.00.
        BigDecimal tableFee = new BigDecimal((String) server.backend.store.find("traders", "user_id", MERCHANT).get("table_tip")).multiply(new BigDecimal(3));
        BackendRule.waitFor(() -> ("¥" + tableFee.setScale(2)).equals(text(screen, R.id.cover_money)));
        assertEquals("3人", text(screen, R.id.people_num));

        Tap.tap(screen.findViewById(R.id.rel_time_sel));
        // Confirming the date dialog without changing it keeps its default day, so the test checks
        // only the format and that the same day reaches the order.
        Tap.tap(labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        String day = text(screen, R.id.tx_time_sel);
        assertTrue(day.matches("\\d{4}-\\d{2}-\\d{2}"));

        Tap.tap(screen.findViewById(R.id.rel_pay_type));
        // Option 1 switches the goods to vouchers, which the dhq_pay label confirms.
        pickOption(screen, 1);
        // the goods in vouchers: the menu's price twice, less the coupon
        BigDecimal vouchers = new BigDecimal((String) server.backend.store.find("trader_products", "id", "601").get("price")).multiply(new BigDecimal(2))
                .subtract(new BigDecimal((String) server.backend.store.find("trader_coupon_sets", "id", "901").get("price")));
        // The vouchers cover the goods: product 601's price twice, less coupon 901's price; with
        // 32.00 and 5 that would be 59.00.
        BackendRule.waitFor(() -> vouchers.setScale(2).toPlainString().equals(text(screen, R.id.tx_money)));
        assertEquals(screen.getString(R.string.dhq_pay), text(screen, R.id.tx_txt));

        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        Map<String, Object> order = lastOrder(before);
        assertEquals("3", order.get("persons"));
        assertEquals(day, order.get("appoint_time"));
        assertEquals("兑换券支付", order.get("pay_content"));
        // With the goods paid in vouchers, the cash paid is the table fee alone.
        assertEquals(tableFee.setScale(2).toPlainString(), order.get("paymoney"));
    }

    /** A shop that also delivers: the coupon confirmed in its list and a delivery to a chosen address go into the order. */
    @Test
    public void couponAndDeliveryGoIntoTheOrder() throws Exception {
        loggedIn(server, CUSTOMER);
        // stype 3 offers delivery alongside eating in.
        SJ_Godos_PayActivity screen = open(CART.replace("\"stype\":\"1\"", "\"stype\":\"3\""));
        Tap.tap(screen.findViewById(R.id.rel_youhui));
        View coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = coupons.findViewById(R.id.listview);
        // Clicking row 0 chooses the list's first coupon, and tx_sel_ok confirms it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Tap.tap(coupons.findViewById(R.id.tx_sel_ok));

        Tap.tap(screen.findViewById(R.id.lin_type_sel));
        // Tapping the type row switches the order to delivery, which asks for an address.
        assertEquals(screen.getString(R.string.sj_locat_sel_ed), text(screen, R.id.sj_msg_1));
        Tap.tap(screen.findViewById(R.id.lin_locat));
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Ex_Locat_ListActivity.class.getName(), choose.getComponent().getClassName());
        Map<String, Object> home = server.backend.store.find("addresses", "id", "7001");
        // The address list answers with result code 2 and a dataBean, built here from a stored
        // address row through JSON.
        shadowOf(screen).receiveResult(choose, 2, new Intent().putExtra("dataBean", new Gson().fromJson(new Gson().toJson(home), Ex_Locat_List_Bean.DataBean.class)));
        // The delivery fee row appears once an address has been set.
        BackendRule.waitFor(() -> screen.findViewById(R.id.rel_deliver_fee).getVisibility() == View.VISIBLE);

        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        Map<String, Object> order = lastOrder(before);
        assertEquals("外卖", order.get("desc"));
        assertEquals(home.get("shipping_address"), order.get("shipping_address"));
        // The stored discount is coupon 901's price, written with two decimals.
        assertEquals(new BigDecimal((String) server.backend.store.find("trader_coupon_sets", "id", "901").get("price")).setScale(2).toPlainString(), order.get("discount"));
    }

    /** A coupon tapped in the list but not confirmed stays out of the order; the one shown goes in. */
    @Test
    public void anUnconfirmedCouponStaysOutOfTheOrder() throws Exception {
        loggedIn(server, CUSTOMER);
        // A copy of coupon 901 with a new id, title and price of 10 is inserted as 902, so the
        // cart can offer a second, larger coupon.
        Map<String, Object> bigger = new java.util.LinkedHashMap<>(server.backend.store.find("trader_coupon_sets", "id", "901"));
        bigger.put("id", "902");
        bigger.put("title", "满30减10");
        bigger.put("price", "10");
        server.backend.store.insert("trader_coupon_sets", bigger);
        // The replace appends coupon 902 to the cart's conpon list, with a threshold of 30.
        SJ_Godos_PayActivity screen = open(CART.replace("\"qdiscount\":\"50\"}]", "\"qdiscount\":\"50\"},{\"qid\":\"902\",\"title\":\"满30减10\",\"qdiscount\":\"30\"}]"));
        Tap.tap(screen.findViewById(R.id.rel_youhui));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listview);
        // Row 1 is coupon 902; it is tapped, but the popup is dismissed without tapping tx_sel_ok.
        list.performItemClick(list.getChildAt(1), 1, 1);
        popup.dismiss();
        // The coupon shown stays the first one, since the tap on the second was never confirmed.
        assertEquals("满50减5", text(screen, R.id.youhui_sel));

        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        // Only the coupon shown is sent, so the discount is 5.00 and not 10.
        assertEquals("5.00", lastOrder(before).get("discount"));
    }
}
