package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.Map;

/** Logs a seeded user in as the app does after login: token, uid and phone in UserConfig. */
final class WalletLogin {
    private WalletLogin() {
    }

    static Map<String, Object> as(BackendRule server, String id) {
        Map<String, Object> user = server.backend.store.find("users", "id", id);
        UserConfig config = UserConfig.instance();
        config.token = server.backend.store.login(user);
        config.uid = id;
        config.phone = String.valueOf(user.get("phone"));
        config.isLogin = true;
        return user;
    }

    /** Earnings not yet settled: the rebate of the paid orders (status 1) of the user and its fans. */
    static String pendingRebate(BackendRule server, String id) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (Map<String, Object> order : server.backend.store.table("rebate_orders")) {
            boolean own = id.equals(order.get("user_id")) || id.equals(order.get("inviter_id"));
            if (own && "1".equals(order.get("status"))) sum = sum.add(new java.math.BigDecimal(String.valueOf(order.get("xiaog_yg"))));
        }
        return sum.setScale(2).toPlainString();
    }
}
