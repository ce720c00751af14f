/*
 * Puts a seeded user into the UserConfig singleton the way the app does after login, so screens
 * under test send that user's token.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.Map;

/** Logs a seeded user in as the app does after login: token, uid and phone in UserConfig. */
public final class PhoneLogin {
    private PhoneLogin() {
    }

    /**
     * Looks the user up by id, gets a token from the store's login, and sets uid, phone and
     * isLogin; the user row is returned for assertions.
     */
    public static Map<String, Object> as(BackendRule server, String id) {
        Map<String, Object> user = server.backend.store.find("users", "id", id);
        UserConfig config = UserConfig.instance();
        config.token = server.backend.store.login(user);
        config.uid = id;
        config.phone = String.valueOf(user.get("phone"));
        config.isLogin = true;
        return user;
    }
}
