package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.custom.RechargeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Checking out a merchant's cart, as SJ_Frag_Goods hands it on (sj_bean with good_car, money). */
@RunWith(RobolectricTestRunner.class)
public class SJ_Godos_PayActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static final String CART = "{\"name\":\"李老板的小店\",\"addr\":\"杭州市西湖区文二路88号(2号门面)\",\"phone\":\"13800000004\","
            + "\"order\":\"T1004\",\"stype\":\"1\",\"good\":[{\"gid\":\"601\",\"payType\":\"1\"}],"
            + "\"good_car\":[{\"gid\":\"601\",\"gtitle\":\"宫保鸡丁\",\"gprice\":\"32.00\",\"num\":2}],"
            + "\"conpon\":[{\"qid\":\"901\",\"title\":\"满50减5\",\"qdiscount\":\"50\"}]}";

    /** Goods paid with exchange vouchers: too few vouchers bring the recharge offer and no order. */
    @Test
    public void tooFewVouchersOfferARecharge() throws Exception {
        loggedIn(server, CUSTOMER);
        SJ_List_Bean.DataBean shop = new Gson().fromJson(CART.replace("\"payType\":\"1\"", "\"payType\":\"2\""), SJ_List_Bean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.application, SJ_Godos_PayActivity.class)
                .putExtra("sj_bean", shop).putExtra("money", 64.0);
        SJ_Godos_PayActivity screen = Robolectric.buildActivity(SJ_Godos_PayActivity.class, intent).setup().get();
        TextView pay = screen.findViewById(R.id.tx_money);
        BackendRule.waitFor(() -> "59.00".equals(pay.getText().toString()));
        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertEquals(before, server.backend.store.where("trader_orders", "user_id", CUSTOMER).size());
    }

    /** Vouchers that cover an order without fees (a shop with no table fee) pay it: no Alipay step, the order is paid. */
    @Test
    public void vouchersPayAnOrderWithoutFees() throws Exception {
        Map<String, Object> user = loggedIn(server, CUSTOMER);
        user.put("shop_money", "100.00");
        server.backend.store.find("traders", "user_id", MERCHANT).put("is_table_tip", "0");
        SJ_List_Bean.DataBean shop = new Gson().fromJson(CART.replace("\"payType\":\"1\"", "\"payType\":\"2\""), SJ_List_Bean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.application, SJ_Godos_PayActivity.class)
                .putExtra("sj_bean", shop).putExtra("money", 64.0);
        SJ_Godos_PayActivity screen = Robolectric.buildActivity(SJ_Godos_PayActivity.class, intent).setup().get();
        TextView pay = screen.findViewById(R.id.tx_money);
        BackendRule.waitFor(() -> "59.00".equals(pay.getText().toString()));
        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        BackendRule.waitFor(() -> server.backend.store.where("trader_orders", "user_id", CUSTOMER).size() == before + 1);
        List<Map<String, Object>> orders = server.backend.store.where("trader_orders", "user_id", CUSTOMER);
        assertEquals("1", orders.get(orders.size() - 1).get("pay_status"));
        assertEquals("41.00", user.get("shop_money"));
    }

    /** The quote takes the coupon and the table fee; paying stores the order and hands it to Alipay, left unpaid. */
    @Test
    public void quoteAndPayAnEatInOrder() throws Exception {
        loggedIn(server, CUSTOMER);
        SJ_List_Bean.DataBean shop = new Gson().fromJson(CART, SJ_List_Bean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.application, SJ_Godos_PayActivity.class)
                .putExtra("sj_bean", shop).putExtra("money", 64.0);
        SJ_Godos_PayActivity screen = Robolectric.buildActivity(SJ_Godos_PayActivity.class, intent).setup().get();
        TextView pay = screen.findViewById(R.id.tx_money);
        BackendRule.waitFor(() -> "¥61.00".equals(pay.getText().toString()));
        assertEquals("¥64.00", ((TextView) screen.findViewById(R.id.tx_all_money)).getText().toString());
        assertEquals("- ¥5.00", ((TextView) screen.findViewById(R.id.tx_cut_money)).getText().toString());

        int before = server.backend.store.where("trader_orders", "user_id", CUSTOMER).size();
        Tap.tap(screen.findViewById(R.id.tx_pay));
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        List<Map<String, Object>> orders = server.backend.store.where("trader_orders", "user_id", CUSTOMER);
        assertEquals(before + 1, orders.size());
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("61.00", order.get("paymoney"));
        assertEquals("0", order.get("pay_status"));
        assertEquals(Sj_Order_List_activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
