/*
 * Tests the payment password form. Each test logs in as the merchant and opens the screen, and
 * submit fills both fields and taps the commit button. A matching six-digit pair must be stored as
 * the user's pay_pwd and close the screen. A five-digit pair, a differing pair and a non-digit
 * pair must each be refused with its own message, leaving pay_pwd unset and the screen open.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shop settings, as the password manager opens it: the six-digit payment password. */
@RunWith(RobolectricTestRunner.class)
public class SJ_PWD_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_PWD_Activity screen;

    @Before
    public void open() {
        loggedIn(server, MERCHANT);
        screen = Robolectric.buildActivity(SJ_PWD_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_PWD_Activity.class)).setup().get();
    }

    private void submit(String first, String again) {
        // The first entry goes into edit_phone and the confirmation into edit_password.
        type(screen, R.id.edit_phone, first);
        type(screen, R.id.edit_password, again);
        Tap.tap(screen.findViewById(R.id.login_commit));
    }

    @Test
    public void setsThePaymentPassword() throws Exception {
        submit("246810", "246810");
        waitForToast("支付密码设置成功");
        // The screen finishes after the success toast, so the finish is waited for before it is
        // asserted.
        BackendRule.waitForLater(screen::isFinishing);
        assertEquals("246810", server.backend.store.find("users", "id", MERCHANT).get("pay_pwd"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesAShortOrDifferingOrNonDigitPassword() throws Exception {
        // All three bad pairs go through the same open screen, in order: length, then match, then
        // digits.
        submit("12345", "12345");
        waitForToast(screen.getString(R.string.pwd_length));
        submit("123456", "123457");
        waitForToast(screen.getString(R.string.pwd_sure));
        submit("abcdef", "abcdef");
        // abcdef is six characters long and both entries match, so it can only be refused for not
        // being digits.
        waitForToast("支付密码须为6位数字");
        // The store is read only after settle, so a late write of pay_pwd would still be seen.
        BackendRule.settle();
        assertNull(server.backend.store.find("users", "id", MERCHANT).get("pay_pwd"));
        assertFalse(screen.isFinishing());
    }
}
