/*
 * Exercises the balance withdrawal screen under logins made through WalletLogin. The three cases
 * are withdrawing from the plain balance, withdrawing from the commission balance when the isLine
 * extra is true, and refusing when no Alipay account is bound. Each test compares the balance on
 * screen with the user map, which changes when a withdrawal goes through.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TiXian_MoneyActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Withdrawing from the balance to the bound Alipay account lowers the balance shown. */
    @Test
    public void withdrawalLowersTheBalance() throws Exception {
        Map<String, Object> user = WalletLogin.as(server, "1002");
        // Set before the activity is built; 156.80 − 50 = 106.80 is the balance expected
        // afterwards.
        UserConfig.instance().new_money = "156.80";
        TiXian_MoneyActivity activity = Robolectric.setupActivity(TiXian_MoneyActivity.class);
        TextView account = activity.findViewById(R.id.tx_account);
        // The bound account arrives in a reply, so the test waits for it before tapping ok.
        BackendRule.waitFor(() -> account.getText().toString().equals("xiaohong@alipay.com"));
        ((EditText) activity.findViewById(R.id.edit_num)).setText("50");
        Tap.tap(activity.findViewById(R.id.tx_ok));
        TextView money = activity.findViewById(R.id.tx_tq_num);
        BackendRule.waitFor(() -> money.getText().toString().equals("106.80"));
        // The backend's money figure drops as well as the one on screen.
        assertEquals("106.80", user.get("money"));
    }

    /** From the commission page (isLine) the commission balance pays, and no more than it holds. */
    @Test
    public void commissionWithdrawalStopsAtTheBalance() throws Exception {
        Map<String, Object> user = WalletLogin.as(server, "1002");
        // isLine true makes the screen draw on line_money instead of money.
        TiXian_MoneyActivity activity = Robolectric.buildActivity(TiXian_MoneyActivity.class,
                new Intent().putExtra("isLine", true)).setup().get();
        TextView account = activity.findViewById(R.id.tx_account);
        BackendRule.waitFor(() -> account.getText().length() > 0);
        ((EditText) activity.findViewById(R.id.edit_num)).setText("100");
        // 100 is more than the commission balance, and the refusal toast must appear before the
        // smaller amount is tried.
        Tap.tap(activity.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> ShadowToast.showedToast("可提现余额不足"));
        ((EditText) activity.findViewById(R.id.edit_num)).setText("40");
        Tap.tap(activity.findViewById(R.id.tx_ok));
        TextView money = activity.findViewById(R.id.tx_tq_num);
        // 40 goes through and leaves 48.40, so the balance before was 88.40.
        BackendRule.waitFor(() -> money.getText().toString().equals("48.40"));
        assertEquals("48.40", user.get("line_money"));
    }

    /** Without a bound Alipay account the screen asks for one and sends nothing. */
    @Test
    public void unboundAccountIsAskedFor() throws Exception {
        Map<String, Object> user = WalletLogin.as(server, "1001");
        TiXian_MoneyActivity activity = Robolectric.setupActivity(TiXian_MoneyActivity.class);
        // Lets the account reply arrive, so the refusal below comes from an unbound account and
        // not from a reply still on its way.
        BackendRule.settle();
        ((EditText) activity.findViewById(R.id.edit_num)).setText("5");
        Tap.tap(activity.findViewById(R.id.tx_ok));
        // The toast is read with no wait, so the refusal happens within the tap itself.
        assertEquals(activity.getString(R.string.band_zfb_account), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // User 1001's money is unchanged at 18.60.
        assertEquals("18.60", user.get("money"));
    }
}
