/*
 * Seeds two paid rebate orders for user 1001 dated today, opens the report activity, and compares
 * the day page's profit and order count with WalletLogin.rebates computed over the same backend
 * data. The day page is the pager's first item. Setting the platform label to the jind string, as
 * the platform menu would, should make the page recompute for platform "2" only.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.My_BaoBiaoActivity;
import com.zennoria.yzjapplication.activity.WalletLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class shouY_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The day page counts the rebate orders made today; choosing a platform shows that platform's. */
    @Test
    public void dayFiguresAndOnePlatformsFigures() throws Exception {
        // Login comes from New_Mime_FragmentTest's helper so the report loads user 1001's rebate
        // orders.
        New_Mime_FragmentTest.login(server, "1001");
        // two paid orders made today, a Taobao and a JD one, as the rebate orders come in
        for (String[] made : new String[][]{{"1", "3.10"}, {"2", "1.25"}}) {
            // Copying into a new HashMap keeps the stored row unchanged; only order number, type,
            // estimate, status and time are replaced.
            Map<String, Object> order = new java.util.HashMap<>(server.backend.store.find("rebate_orders", "user_id", "1001"));
            order.put("order_sn", "T" + made[0]);
            order.put("order_type", made[0]);
            order.put("xiaog_yg", made[1]);
            order.put("status", "1");
            // A time one second past midnight of day(0) keeps both orders within today.
            order.put("create_time", WalletLogin.day(0) + " 00:00:01");
            server.backend.store.insert("rebate_orders", order);
        }
        // The activity is built after seeding, so its first load already includes both orders.
        My_BaoBiaoActivity report = Robolectric.setupActivity(My_BaoBiaoActivity.class);
        ViewPager pager = report.findViewById(R.id.view_pager);
        BackendRule.waitFor(() -> pager.getAdapter() != null);
        // getItem(0) returns the day page and its view is read directly.
        View today = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // An empty platform covers all orders; index 0 is the profit and index 2 the order count,
        // as compared below.
        java.math.BigDecimal[] all = WalletLogin.rebates(server, "1001", WalletLogin.day(0), "");
        // setScale(2) gives two decimals, so 4.3 would read 4.30 like the screen text.
        BackendRule.waitFor(() -> all[0].setScale(2).toPlainString().equals(text(today, R.id.tx_yugyj)));
        assertEquals(all[2].toPlainString(), text(today, R.id.tx_fukbs));

        ((TextView) today.findViewById(R.id.tx_txt)).setText(report.getString(R.string.jind)); // as the platform menu does
        // Platform "2" matches the order_type of the second seeded order, the 1.25 one; the page
        // is polled because it recomputes after the label change.
        String jdProfit = WalletLogin.rebates(server, "1001", WalletLogin.day(0), "2")[0].setScale(2).toPlainString();
        BackendRule.waitFor(() -> jdProfit.equals(text(today, R.id.tx_yugyj)));
    }
}
