package com.zennoria.yzjapplication.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** What the account tests do as a user: type, read the SMS code the server "sent", log in. */
class AccountSteps {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the server logged for the phone (waits for the app's sms/send). */
    static String sentCode(BackendRule server, String phone) throws Exception {
        BackendRule.waitFor(() -> server.backend.store.find("sms_codes", "phone", phone) != null);
        return (String) server.backend.store.find("sms_codes", "phone", phone).get("code");
    }

    static void waitForToast(String text) throws Exception {
        BackendRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the screen's delayed steps run (it closes a moment after the server's answer). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts logged out, as after a fresh install. */
    static void loggedOut() {
        UserConfig.instance().exit(RuntimeEnvironment.getApplication());
    }

    /** Logged in as the seed user, as a password login leaves the app. */
    static Map<String, Object> loggedIn(BackendRule server, String id) {
        Map<String, Object> user = server.backend.store.find("users", "id", id);
        UserConfig config = UserConfig.instance();
        config.uid = id;
        config.phone = (String) user.get("phone");
        config.nickname = (String) user.get("nickname");
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        config.saveUserConfig(RuntimeEnvironment.getApplication());
        return user;
    }
}
