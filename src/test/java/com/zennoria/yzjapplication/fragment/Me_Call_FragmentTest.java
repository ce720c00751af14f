/*
 * Robolectric tests for the call-credit recharge fragment. Each test logs a seed user in with
 * PhoneLogin.as and hosts a fresh Me_Call_Fragment in a bare FragmentActivity through open(). It
 * then fills the card number and password fields or feeds in a scan result. Finally it checks the
 * toast, the form fields or the user's credit as read back from the BackendRule store.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.PhoneLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Me_Call_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Adds the fragment with commitNow, so its view exists when this returns; a deferred commit
     * would leave getView() null for every caller below.
     */
    private Me_Call_Fragment open() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Me_Call_Fragment me = new Me_Call_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me;
    }

    private String callCredit(String uid) {
        Map<String, Object> user = server.backend.store.find("users", "id", uid);
        Object credit = user.get("user_call_money");
        // Falls back to the wallets row only when the users row has no user_call_money value or
        // holds null. String.valueOf gives the text the asserts compare, such as 50.00.
        return String.valueOf(credit != null ? credit : server.backend.store.find("wallets", "user_id", uid).get("user_call_money"));
    }

    /** A typed call-credit card adds its value to the user's call credit. */
    @Test
    public void typedCardAddsCallCredit() throws Exception {
        PhoneLogin.as(server, "1004");
        Me_Call_Fragment me = open();
        ((EditText) me.getView().findViewById(R.id.edit_num_pwd)).setText("HF10001");
        ((EditText) me.getView().findViewById(R.id.edit_num_pwd_1)).setText("883721");
        Tap.tap(me.getView().findViewById(R.id.tx_recharge));
        // The recharge finishes asynchronously, so the test waits for the success toast before
        // reading the store; reading earlier could still see the old credit.
        BackendRule.waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50.00", callCredit("1004"));
    }

    /** A scanned card fills in its number and password. */
    @Test
    public void scannedCardFillsTheForm() throws Exception {
        PhoneLogin.as(server, "1004");
        Me_Call_Fragment me = open();
        // Hands the scan result straight to onActivityResult instead of launching a scanner. The
        // fragment must turn the QR text into card number HF10002 and also fill its password
        // field.
        me.onActivityResult(1, 161, new Intent().putExtra("qr_scan_result", "QR-HF10002"));
        EditText number = me.getView().findViewById(R.id.edit_num_pwd);
        BackendRule.waitFor(() -> "HF10002".equals(number.getText().toString()));
        assertEquals("551902", ((EditText) me.getView().findViewById(R.id.edit_num_pwd_1)).getText().toString());
    }

    /** An empty card password is asked for before anything is sent. */
    @Test
    public void missingCardPasswordIsAskedFor() throws Exception {
        PhoneLogin.as(server, "1004");
        Me_Call_Fragment me = open();
        ((EditText) me.getView().findViewById(R.id.edit_num_pwd)).setText("HF10001");
        Tap.tap(me.getView().findViewById(R.id.tx_recharge));
        // The toast is read at once, with no wait, and the credit must still be 0.00, so the check
        // runs before any recharge reaches the store.
        assertEquals("请输入卡密", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", callCredit("1004"));
    }
}
