/*
 * Robolectric tests that drive the account screens against the backend that BackendRule starts for
 * each test. Every test begins logged out, types into fields and taps buttons, then waits on
 * UserConfig, a toast or the next started intent, because replies arrive on other threads and are
 * handled on the main looper. Each following screen is built by hand from the intent the previous
 * one started. Assertions check both the app's state and the user rows the backend stores.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.AccountSteps.sentCode;
import static com.zennoria.yzjapplication.activity.AccountSteps.type;
import static com.zennoria.yzjapplication.activity.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Login screen: password login, SMS-code login, register, reset password and restoring a frozen account. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * A fresh backend and reset app settings for every test; after() waits for outstanding
     * requests before stopping the server.
     */
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void loggedOut() {
        // Runs after the rule's before(), since JUnit rules wrap the @Before methods, so the
        // backend and settings are already in place.
        AccountSteps.loggedOut();
    }

    private LoginActivity openLogin() {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and tapped.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /**
     * A null intent, meaning nothing was started, fails on assertNotNull before the class names
     * are compared.
     */
    private static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void passwordLoginKeepsTheTokenAndOpensTheMainScreen() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "abc123");
        Tap.tap(login.findViewById(R.id.login_commit));
        // waitFor idles the main looper until the login reply has been handled and isLogin is set.
        BackendRule.waitFor(() -> UserConfig.instance().isLogin);

        // getNextStartedActivity removes the intent from the shadow's queue as it returns it.
        assertStarted(Main_Page_Activity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("1001", UserConfig.instance().uid);
        // The token the app kept must be one the backend issued for user 1001, not just any
        // string.
        assertEquals("1001", server.backend.store.userByToken(UserConfig.instance().token).get("id"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "abc124");
        Tap.tap(login.findViewById(R.id.login_commit));
        waitForToast("账号或密码错误");

        assertFalse(UserConfig.instance().isLogin);
        // No screen was started after the refused login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity login = openLogin();
        Tap.tap(login.findViewById(R.id.yzm_login));
        // The intent is read without waiting: the tap starts the next screen with no server reply
        // involved.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertStarted(Code_LoginActivity.class, next);

        Code_LoginActivity codeLogin = Robolectric.buildActivity(Code_LoginActivity.class, next).setup().get();
        type(codeLogin, R.id.edit_phone, "13800000004");
        Tap.tap(codeLogin.findViewById(R.id.register_key));
        type(codeLogin, R.id.edit_key, sentCode(server, "13800000004"));
        Tap.tap(codeLogin.findViewById(R.id.register_commit));
        BackendRule.waitFor(() -> UserConfig.instance().isLogin);

        assertStarted(Main_Page_Activity.class, shadowOf(codeLogin).getNextStartedActivity());
        // The code login for 13800000004 must end as user 1004.
        assertEquals("1004", UserConfig.instance().uid);
    }

    @Test
    public void registerStoresThePasswordThatLoginThenChecks() throws Exception {
        LoginActivity login = openLogin();
        Tap.tap(login.findViewById(R.id.login_register));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertStarted(RegisterActivity.class, next);

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        type(register, R.id.edit_phone, "13900000009");
        Tap.tap(register.findViewById(R.id.register_key));
        type(register, R.id.edit_key, sentCode(server, "13900000009"));
        Tap.tap(register.findViewById(R.id.login_next));
        // The first input group is hidden once the screen moves to the password step, before the
        // password fields are typed.
        assertEquals(View.GONE, register.findViewById(R.id.relative_input1).getVisibility());
        type(register, R.id.edit_passworld, "new123");
        type(register, R.id.edit_repassworld, "new123");
        Tap.tap(register.findViewById(R.id.register_commit));
        BackendRule.waitFor(() -> UserConfig.instance().isLogin);

        assertStarted(Main_Page_Activity.class, shadowOf(register).getNextStartedActivity());
        Map<String, Object> user = server.backend.store.find("users", "phone", "13900000009");
        // The stored row holds the password as typed, and the app's uid is that row's id.
        assertEquals("new123", user.get("password"));
        assertEquals(user.get("id"), UserConfig.instance().uid);
    }

    @Test
    public void registerRefusesAWrongCodeAndAShortPassword() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        type(register, R.id.edit_phone, "13900000009");
        Tap.tap(register.findViewById(R.id.register_key));
        String code = sentCode(server, "13900000009");
        type(register, R.id.edit_key, code);
        // A five-character password is refused with the length toast while the code is still
        // correct, so the later refusal comes from the code alone.
        type(register, R.id.edit_passworld, "12345");
        type(register, R.id.edit_repassworld, "12345");
        Tap.tap(register.findViewById(R.id.register_commit));
        waitForToast("请输入6-15位数字或者字母的密码");

        // Picks a code that can't match the one sent: "000000", or "111111" when "000000" was the
        // code sent.
        type(register, R.id.edit_key, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.edit_passworld, "abc123");
        type(register, R.id.edit_repassworld, "abc123");
        Tap.tap(register.findViewById(R.id.register_commit));
        waitForToast("验证码错误");
        // No user row was created for the refused registration, and no login happened.
        assertNull(server.backend.store.find("users", "phone", "13900000009"));
        assertFalse(UserConfig.instance().isLogin);
    }

    /** The code countdown goes on while the rules page is open, and gives the send button back at its end. */
    @Test
    public void sendCodeButtonComesBackAfterTheRulesPage() throws Exception {
        // The controller is kept so the test can drive the lifecycle after the rules page opens.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup();
        RegisterActivity register = screen.get();
        type(register, R.id.edit_phone, "13900000009");
        Tap.tap(register.findViewById(R.id.register_key));
        sentCode(server, "13900000009");
        Tap.tap(register.findViewById(R.id.tx_roule));
        // Pause through resume stands for leaving the screen for the rules page and coming back to
        // it.
        screen.pause().stop().restart().start().resume();
        // Moves the main looper's clock 121 seconds on, past the end of the countdown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(121));
        // The send button is clickable again, so the countdown's end ran although the screen was
        // paused and restarted meanwhile.
        assertTrue(register.findViewById(R.id.register_key).isClickable());
    }

    @Test
    public void resetPasswordWithTheSmsCode() throws Exception {
        LoginActivity login = openLogin();
        Tap.tap(login.findViewById(R.id.login_miss));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertStarted(Forget_Pwd_Activity.class, next);

        Forget_Pwd_Activity reset = Robolectric.buildActivity(Forget_Pwd_Activity.class, next).setup().get();
        type(reset, R.id.edit_phone, "13800000001");
        Tap.tap(reset.findViewById(R.id.register_key));
        type(reset, R.id.edit_key, sentCode(server, "13800000001"));
        type(reset, R.id.edit_new_passworld, "fresh99");
        type(reset, R.id.edit_new_passworld2, "fresh99");
        Tap.tap(reset.findViewById(R.id.login_next));
        waitForToast("密码重置成功");
        // waitForLater moves the clock 100 ms each round, so a finish the screen schedules a
        // moment after the success toast gets to run.
        BackendRule.waitForLater(reset::isFinishing);
        assertTrue(reset.isFinishing());

        // 13800000001 is user 1001, as the password login test shows; the new password is in its
        // row.
        assertEquals("fresh99", server.backend.store.find("users", "id", "1001").get("password"));
    }

    @Test
    public void frozenAccountIsRestoredWithAnSmsCode() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edit_phone, "13800000003");
        type(login, R.id.edit_password, "frozen3");
        Tap.tap(login.findViewById(R.id.login_commit));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        BackendRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertStarted(Account_Sale_Activity.class, next);
        // A frozen account is sent to the restore screen without being logged in.
        assertFalse(UserConfig.instance().isLogin);

        Account_Sale_Activity sale = Robolectric.buildActivity(Account_Sale_Activity.class, next).setup().get();
        // The phone number is shown masked, with the middle four digits as asterisks.
        assertTrue(((android.widget.TextView) sale.findViewById(R.id.tx_account_code)).getText().toString().contains("138****0003"));
        Tap.tap(sale.findViewById(R.id.tx_ok));
        next = shadowOf(sale).getNextStartedActivity();
        assertStarted(Replace_Code_Activity.class, next);

        Replace_Code_Activity restore = Robolectric.buildActivity(Replace_Code_Activity.class, next).setup().get();
        Tap.tap(restore.findViewById(R.id.register_key));
        type(restore, R.id.edit_key, sentCode(server, "13800000003"));
        Tap.tap(restore.findViewById(R.id.unbind));
        waitForToast("账号已解冻，请重新登录");
        BackendRule.waitForLater(restore::isFinishing);
        assertTrue(restore.isFinishing());

        // The restore cleared the frozen flag in the backend's row for user 1003.
        assertEquals(false, server.backend.store.find("users", "id", "1003").get("frozen"));
    }
}
