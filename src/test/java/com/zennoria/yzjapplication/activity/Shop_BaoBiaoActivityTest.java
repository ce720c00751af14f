/*
 * Checks the exchange-store earnings screen against sums the test works out itself from the
 * store_orders rows, so the expected figures follow whatever rows the backend holds. The test adds
 * an order dated today, totals today's count and income and the unsettled amount, then opens the
 * screen and compares the header and the first tab. A second order inserted after the screen opens
 * must show up after onRefresh. A tap on the withdraw row must then start the withdrawal screen.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Exchange-store earnings, as the merchant home opens them: the totals, the period pages, and the way to withdraw. */
@RunWith(RobolectricTestRunner.class)
public class Shop_BaoBiaoActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheEarningsByPeriod() throws Exception {
        loggedIn(server, MERCHANT);
        // The merchant's traders row, whose store_money and store_money_withdrawal are compared
        // with the header.
        Map<String, Object> trader = trader(server);
        // an exchange made today counts on the today tab, with the store's other orders of today
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Copies an existing order of this merchant so that every field the screen reads is
        // present; only the date and the price are changed.
        Map<String, Object> order = new java.util.HashMap<>(server.backend.store.find("store_orders", "trader_id", MERCHANT));
        order.put("create_at", today + " 00:00:01");
        order.put("price", "30.00");
        server.backend.store.insert("store_orders", order);
        // Orders whose create_at starts with today's yyyy-MM-dd count once and add their price to
        // income. Every status "0" order, of any date, adds its price to the unsettled total. If
        // the new 30.00 order is the only one dated today, orders is 1 and income is 30.00.
        int orders = 0;
        java.math.BigDecimal income = java.math.BigDecimal.ZERO, unsettled = java.math.BigDecimal.ZERO;
        for (Map<String, Object> o : server.backend.store.where("store_orders", "trader_id", MERCHANT)) {
            if (String.valueOf(o.get("create_at")).startsWith(today)) {
                orders++;
                // Builds the BigDecimal from the string form, so prices are summed without binary
                // rounding.
                income = income.add(new java.math.BigDecimal(String.valueOf(o.get("price"))));
            }
            // to settle: the exchanges whose code is not yet redeemed
            if ("0".equals(o.get("status"))) unsettled = unsettled.add(new java.math.BigDecimal(String.valueOf(o.get("price"))));
        }
        Shop_BaoBiaoActivity screen = Robolectric.buildActivity(Shop_BaoBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_BaoBiaoActivity.class)).setup().get();
        // The total is shown as the yuan_ string followed by store_money; waiting on it means the
        // reply has arrived before the other figures are read.
        BackendRule.waitFor(() -> text(screen, R.id.all_num).equals(screen.getString(R.string.yuan_) + trader.get("store_money")));
        assertEquals(trader.get("store_money_withdrawal"), text(screen, R.id.tx_balance2));
        // setScale(2) prints 30 as 30.00 to match the screen's two decimals; it throws if any
        // price carries more than two decimals.
        assertEquals(unsettled.setScale(2).toPlainString(), text(screen, R.id.tx_balance3));
        TabLayout tabs = screen.findViewById(R.id.tabs_lay);
        // Four period tabs, and fragment 0 is today's.
        assertEquals(4, tabs.getTabCount());
        View todayTab = screen.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(String.valueOf(orders), text(todayTab, R.id.tx_fukbs_td));
        assertEquals(income.setScale(2).toPlainString(), text(todayTab, R.id.tx_yugyj_td));

        // a pull to refresh shows an exchange made since on the today tab
        Map<String, Object> again = new java.util.HashMap<>(order);
        // Drops the copied id so this second copy does not carry the first order's id.
        again.remove("id");
        server.backend.store.insert("store_orders", again);
        // Called on the activity itself, and the today tab must then show the extra order.
        screen.onRefresh();
        String more = String.valueOf(orders + 1);
        // Looks fragment 0's view up again on every poll instead of reusing todayTab, so a view
        // rebuilt by the refresh is still found.
        BackendRule.waitFor(() -> more.equals(text(screen.getSupportFragmentManager().getFragments().get(0).getView(), R.id.tx_fukbs_td)));

        Tap.tap(screen.findViewById(R.id.lin_tix));
        // Checks only which activity was started, not what it shows.
        assertEquals(Shop_TiXian_MoneyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
