package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merchant centre, as "mine" opens it: the shop's figures of today, the shop selector and the tool grid. */
@RunWith(RobolectricTestRunner.class)
public class SJ_MsgActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheShopsFiguresAndOpensItsTools() throws Exception {
        BackendRule.settle(); // a reply to an earlier test that clears the token would hide the selector
        loggedIn(server, MERCHANT);
        server.backend.store.find("users", "id", MERCHANT).put("money", "123.45"); // the merchant's wallet, as withdrawals leave it
        // an order paid today with vouchers, as zgnmt/trader/buy leaves it, counts in today's figures
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        java.util.Map<String, Object> order = new java.util.HashMap<>(server.backend.store.find("trader_orders", "trader_id", MERCHANT));
        order.put("order_sn", "TO1");
        order.put("create_at", today + " 00:00:01");
        order.put("pay_status", "1");
        order.put("pay_content", "兑换券支付");
        order.put("amount", "40.00");
        order.put("discount", "0.00");
        order.put("paymoney", "0.00");
        server.backend.store.insert("trader_orders", order);
        int verified = 0;
        for (java.util.Map<String, Object> o : server.backend.store.where("trader_orders", "trader_id", MERCHANT)) {
            if ("1".equals(o.get("order_status"))) verified++;
        }
        SJ_MsgActivity screen = Robolectric.buildActivity(SJ_MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_MsgActivity.class)).setup().get();
        BackendRule.waitFor(() -> !text(screen, R.id.tx_money_today_1).isEmpty());
        assertFalse(text(screen, R.id.tx_money_today_1).contains("%s"));
        assertEquals("123.45", text(screen, R.id.tx_tx));
        assertEquals("40.00", text(screen, R.id.tx_money_today));
        assertEquals("1", text(screen, R.id.tx_order_today));
        assertEquals("300.00", text(screen, R.id.store_money)); // the pre_shop_money of the merchant's traders row
        assertEquals("到店核销：" + verified + " 单", text(screen, R.id.tx_tx_1));
        BackendRule.waitFor(() -> screen.findViewById(R.id.img_trader_sel).getVisibility() == View.VISIBLE);

        GridView tools = screen.findViewById(R.id.gridView_sj);
        shadowOf(tools).performItemClick(4);
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(DL_BaoBiaoActivity.class.getName(), report.getComponent().getClassName());
        assertFalse(report.getBooleanExtra("isDL", true));
    }
}
