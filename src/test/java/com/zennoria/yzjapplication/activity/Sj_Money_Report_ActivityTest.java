/*
 * Checks the merchant sales report against the backend store. By default the chart shows seven
 * points, one per day. Switching to the month shows one point per elapsed day, and the order count
 * must equal this month's paid orders counted directly from the store. A second test adds a new
 * merchant and reads its totals. A customer then pays for that merchant's product on the pay
 * screen. The report, reopened under the merchant, must show one more order and sales raised by
 * the amount minus the discount.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import backend.Store;

import lecho.lib.hellocharts.view.LineChartView;

/** The merchant's sales report, as the merchant home opens it: its paid orders by day, the last seven days, then this month. */
@RunWith(RobolectricTestRunner.class)
public class Sj_Money_Report_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Gives the number of values on the first line, one per charted day; call it only once
     * getLineChartData is non-null.
     */
    private static int points(LineChartView chart) {
        return chart.getLineChartData().getLines().get(0).getValues().size();
    }

    /**
     * The explicit intent starts the report as the merchant home does; setup runs it through
     * resume, which starts the load.
     */
    private static Sj_Money_Report_Activity report() {
        return Robolectric.buildActivity(Sj_Money_Report_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Sj_Money_Report_Activity.class)).setup().get();
    }

    /** A day a point, and this month's total: the merchant's paid orders of the month. */
    @Test
    public void chartsTheOrdersOfThePeriodChosen() throws Exception {
        loggedIn(server, MERCHANT);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The expected count keeps only the MERCHANT's orders with pay_status "1" whose create_at
        // starts with the yyyy-MM month prefix.
        long paid = server.backend.store.where("trader_orders", "trader_id", MERCHANT).stream()
                .filter(o -> "1".equals(o.get("pay_status")) && ((String) o.get("create_at")).startsWith(month)).count();
        Sj_Money_Report_Activity screen = report();
        LineChartView chart = screen.findViewById(R.id.line_chart);
        // The default period is the last seven days, so the test waits for data and exactly seven
        // points.
        BackendRule.waitFor(() -> chart.getLineChartData() != null && points(chart) == 7);

        Tap.tap(screen.findViewById(R.id.view_the_month));
        // The month view has one point per day so far, e.g. 15 points on the fifteenth.
        int daysThisMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        BackendRule.waitFor(() -> points(chart) == daysThisMonth);
        assertEquals(String.valueOf(paid), text(screen, R.id.tx_order_num));
    }

    /** Another merchant (川味小馆, its owner signed up) has its report too: a customer's order paid with vouchers joins today's figures. */
    @Test
    public void aPaidOrderJoinsItsMerchantsReport() throws Exception {
        Store store = server.backend.store;
        // Map.of is immutable, so each seeded row is copied into a HashMap that can be changed.
        store.insert("users", new HashMap<>(Map.of("id", "2001", "phone", "13900000001", "user_type", "3")));
        store.insert("trader_products", new HashMap<>(Map.of("id", "651", "trader_id", "2001", "title", "水煮鱼", "price", "48.00", "status", "1")));
        loggedIn(server, "2001");
        Sj_Money_Report_Activity before = report();
        LineChartView chart = before.findViewById(R.id.line_chart);
        BackendRule.waitFor(() -> chart.getLineChartData() != null && points(chart) == 7);
        // These baseline totals make the later check hold whatever orders the store already has
        // for this merchant.
        int orders = Integer.parseInt(text(before, R.id.tx_order_num));
        BigDecimal sales = new BigDecimal(text(before, R.id.tx_sale_num));

        // Switches to customer 1001 and sets its shop_money to 100.00, more than the 48.00 bill.
        loggedIn(server, "1001").put("shop_money", "100.00");
        // The cart JSON is parsed into the bean the pay screen expects under sj_bean.
        String cart = "{\"name\":\"川味小馆\",\"phone\":\"13900000001\",\"order\":\"T2001\",\"stype\":\"1\",\"good\":[{\"gid\":\"651\",\"payType\":\"2\"}],"
                + "\"good_car\":[{\"gid\":\"651\",\"gtitle\":\"水煮鱼\",\"gprice\":\"48.00\",\"num\":1}]}";
        SJ_Godos_PayActivity pay = Robolectric.buildActivity(SJ_Godos_PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), SJ_Godos_PayActivity.class)
                .putExtra("sj_bean", new Gson().fromJson(cart, SJ_List_Bean.DataBean.class)).putExtra("money", 48.0)).setup().get();
        // The passed money of 48.0 must show with two decimals before paying.
        BackendRule.waitFor(() -> "48.00".equals(text(pay, R.id.tx_money)));
        Tap.tap(pay.findViewById(R.id.tx_pay));
        // The order is written asynchronously; exactly one order for merchant 2001 is expected.
        BackendRule.waitFor(() -> store.where("trader_orders", "trader_id", "2001").size() == 1);
        Map<String, Object> order = store.where("trader_orders", "trader_id", "2001").get(0);

        // The report shows the logged-in merchant's figures, so the test logs back in as 2001.
        loggedIn(server, "2001");
        Sj_Money_Report_Activity after = report();
        BackendRule.waitFor(() -> String.valueOf(orders + 1).equals(text(after, R.id.tx_order_num)));
        // With old sales 0, amount 48.00 and discount 10.00, the expected text is 38.00.
        assertEquals(sales.add(new BigDecimal((String) order.get("amount"))).subtract(new BigDecimal((String) order.get("discount"))).toPlainString(),
                text(after, R.id.tx_sale_num));
    }
}
