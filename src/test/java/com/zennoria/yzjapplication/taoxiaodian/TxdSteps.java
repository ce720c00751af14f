package com.zennoria.yzjapplication.taoxiaodian;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.Map;

/** Shared steps of the mini-shop tests. */
final class TxdSteps {
    static final String USER = "1001";

    private TxdSteps() {
    }

    static void loggedIn(BackendRule server) {
        Map<String, Object> user = server.backend.store.find("users", "id", USER);
        UserConfig config = UserConfig.instance();
        config.uid = USER;
        config.phone = (String) user.get("phone");
        config.token = server.backend.store.login(user);
        config.isLogin = true;
    }
}
