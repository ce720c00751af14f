/*
 * Test helpers over the backend's seeded data: they log a user in, work out from the rebate_orders
 * table the rebate sums the wallet screens should show, and give the date string of a past day.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.BackendRule;

import java.util.Map;

/** Logs a seeded user in as the app does after login: token, uid and phone in UserConfig. */
public final class WalletLogin {
    private WalletLogin() {
    }

    static Map<String, Object> as(BackendRule server, String id) {
        return PhoneLogin.as(server, id);
    }

    /** Earnings not yet settled: the rebate of the paid orders (status 1) of the user and its fans. */
    static String pendingRebate(BackendRule server, String id) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (Map<String, Object> order : server.backend.store.table("rebate_orders")) {
            // An order counts if the user placed it or invited its buyer. For example, status-1
            // orders with xiaog_yg 1.5 and 2.25 give "3.75".
            boolean own = id.equals(order.get("user_id")) || id.equals(order.get("inviter_id"));
            if (own && "1".equals(order.get("status"))) sum = sum.add(new java.math.BigDecimal(String.valueOf(order.get("xiaog_yg"))));
        }
        // setScale(2) without a rounding mode throws ArithmeticException if the sum has more than
        // two non-zero decimals. With no matching order the result is "0.00".
        return sum.setScale(2).toPlainString();
    }

    /**
     * Of the rebate orders (invalid ones, status 0, left out) made in a period (create_time starting
     * with it) of one platform (order_type) or all (""): own and fans' estimated rebate, own and fans' orders.
     */
    public static java.math.BigDecimal[] rebates(BackendRule server, String id, String period, String orderType) {
        java.math.BigDecimal[] sums = {java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO};
        for (Map<String, Object> order : server.backend.store.table("rebate_orders")) {
            boolean own = id.equals(order.get("user_id"));
            // && binds tighter than ||, so an order is skipped when it is neither the user's nor a
            // fan's, is invalid, or misses the period or platform prefix.
            if (!own && !id.equals(order.get("inviter_id")) || "0".equals(order.get("status"))
                    || !String.valueOf(order.get("create_time")).startsWith(period) || !String.valueOf(order.get("order_type")).startsWith(orderType)) continue;
            // Own orders add to slots 0 and 2 (rebate, count), and fans' orders add to slots 1 and
            // 3.
            int i = own ? 0 : 1;
            sums[i] = sums[i].add(new java.math.BigDecimal(String.valueOf(order.get("xiaog_yg"))));
            sums[i + 2] = sums[i + 2].add(java.math.BigDecimal.ONE);
        }
        return sums;
    }

    /** The date (yyyy-MM-dd) of the day so many days ago. */
    public static String day(int daysAgo) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add rolls the month and year back as needed, and the default time zone decides
        // which day counts as today.
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
