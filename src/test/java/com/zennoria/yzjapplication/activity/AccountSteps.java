/*
 * Static helpers that the account tests chain together, as a user would act. type fills an
 * EditText. sentCode and waitForToast block on BackendRule.waitFor until the fake server's store
 * or Robolectric's toast record shows the expected result. loggedOut and loggedIn write straight
 * to the shared UserConfig singleton. weChatAnswers plays the WeChat side of an auth round trip
 * into WXEntryActivity. Everything they touch is global (the UserConfig instance, the server's
 * store, Robolectric's application), so a test calls loggedOut or loggedIn before it opens the
 * screen it drives.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** What the account tests do as a user: type, read the SMS code the server "sent", log in, answer in WeChat. */
public class AccountSteps {

    /**
     * The cast is unchecked, so the id must name an EditText in the activity's current layout; any
     * other view throws ClassCastException, and a missing id throws NullPointerException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the server logged for the phone (waits for the app's sms/send). */
    static String sentCode(BackendRule server, String phone) throws Exception {
        // The wait must come first because the sms_codes row exists only after the app's send
        // request has reached the server; reading straight away could get null and throw on get.
        BackendRule.waitFor(() -> server.backend.store.find("sms_codes", "phone", phone) != null);
        return (String) server.backend.store.find("sms_codes", "phone", phone).get("code");
    }

    static void waitForToast(String text) throws Exception {
        BackendRule.waitFor(() -> ShadowToast.showedToast(text));
    }


    /** Starts logged out, as after a fresh install. */
    static void loggedOut() {
        UserConfig.instance().exit(RuntimeEnvironment.getApplication());
    }

    /** Logged in as the seed user, as a password login leaves the app. */
    public static Map<String, Object> loggedIn(BackendRule server, String id) {
        // find gives no row for an unknown id, and the lines below would then fail on user.get, so
        // the id must be a seeded user.
        Map<String, Object> user = server.backend.store.find("users", "id", id);
        UserConfig config = UserConfig.instance();
        config.uid = id;
        config.phone = (String) user.get("phone");
        config.nickname = (String) user.get("nickname");
        // The token is issued by the store's own login for this row rather than made up here.
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        // Saved only after every field is set, so the stored config holds the whole login at once.
        config.saveUserConfig(RuntimeEnvironment.getApplication());
        return user;
    }

    /** What the WeChat app does after the user agrees: sends the auth code to the app's WXEntryActivity. */
    static void weChatAnswers(String code) {
        final Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Routes the message to the WXEntryActivity class under the app's own package, carrying
        // the response bundle and the message token.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        // The wrapper reports the WeChat package name as the sender's package, so the message
        // appears to come from WeChat rather than from the app itself.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric records the activity that send starts instead of launching it; the test
        // takes that intent and checks that it targets WXEntryActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The token extra is put on the recorded intent under WX_TOKEN_KEY before WXEntryActivity
        // is built from it by hand, so the activity receives the token with the response.
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
