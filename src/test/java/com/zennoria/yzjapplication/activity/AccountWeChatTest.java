/*
 * Drives WeChat login from LoginActivity against the backend rule. The test taps the WeChat row,
 * AccountSteps.weChatAnswers delivers a code to WXEntryActivity, and the test then waits on
 * UserConfig.isLogin or on the next started activity. Every test starts logged out, with
 * WXEntryActivity.wxApiUrl pointed at that test's server. A bound code ends on the main page; an
 * unknown one goes through RegisterActivity and Bind_WX_Activity.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat login and binding: the WeChat app's answer reaches wxapi.WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountWeChatTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void loggedOut() {
        AccountSteps.loggedOut();
        // wxApiUrl is a static field, so it is set again before every test to this rule's base
        // URL.
        WXEntryActivity.wxApiUrl = server.backend.baseUrl();
    }

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    @Test
    public void weChatLoginOfABoundAccount() throws Exception {
        LoginActivity login = openLogin();
        Tap.tap(login.findViewById(R.id.rel_wx));
        // The asserts below expect this code to resolve to the WeChat identity already bound to
        // user 1002.
        AccountSteps.weChatAnswers("wxcode-1002");
        // Login finishes asynchronously, so uid and nickname_l are read only after isLogin turns
        // true.
        BackendRule.waitFor(() -> UserConfig.instance().isLogin);

        assertEquals("1002", UserConfig.instance().uid);
        assertEquals("红红", UserConfig.instance().nickname_l);
        assertEquals(Main_Page_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newWeChatUserIsSentToRegisterAndBindsAnAccount() throws Exception {
        LoginActivity login = openLogin();
        Tap.tap(login.findViewById(R.id.rel_wx));
        // No user is bound to this code, so the test expects the app to send the user to
        // RegisterActivity instead of logging in.
        AccountSteps.weChatAnswers("wxcode-new");
        // peek leaves the intent queued, so the getNextStartedActivity on the next line still
        // returns it.
        BackendRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The bind-account link on the register screen is expected to open Bind_WX_Activity with
        // the intent carried along.
        Tap.tap(register.findViewById(R.id.tx_bind_account));
        next = shadowOf(register).getNextStartedActivity();
        assertEquals(Bind_WX_Activity.class.getName(), next.getComponent().getClassName());

        Bind_WX_Activity bind = Robolectric.buildActivity(Bind_WX_Activity.class, next).setup().get();
        type(bind, R.id.edit_phone, "13800000001");
        type(bind, R.id.edit_password, "abc123");
        Tap.tap(bind.findViewById(R.id.login_commit));
        // The bind submit also logs the user in; the store is checked only after that has
        // happened.
        BackendRule.waitFor(() -> UserConfig.instance().isLogin);

        // The assert expects the typed phone to belong to user 1001, whose row now carries the new
        // WeChat openid.
        assertEquals("wx-openid-new", server.backend.store.find("users", "id", "1001").get("openid"));
        assertNotNull(shadowOf(bind).getNextStartedActivity());
    }
}
