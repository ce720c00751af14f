/*
 * Tests the voucher recharge and transfer screen for agent user 1002, whose UserConfig shop
 * balance is set to 500.00 before each test. A typed recharge amount is shown as a voucher count
 * at a rate the screen loads from the backend. The transfer section sends vouchers to a merchant
 * named in a text view. Input checks answer with toasts.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Recharge_DHQ_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        WalletLogin.as(server, "1002");
        // The tests rely on this balance: a transfer of 900 is refused, and one of 100 leaves
        // 400.00.
        UserConfig.instance().agent_shop_money = "500.00";
    }

    /** The typed amount shows the vouchers it buys at the server's rate. */
    @Test
    public void amountShowsVouchersAtTheRate() throws Exception {
        Recharge_DHQ_Activity activity = Robolectric.setupActivity(Recharge_DHQ_Activity.class);
        TextView count = activity.findViewById(R.id.quan_num);
        // 150 is shown once the rate reply arrives, before any amount is typed; typing 3 then
        // shows 5.
        BackendRule.waitFor(() -> count.getText().toString().equals("150"));
        ((EditText) activity.findViewById(R.id.edit_num)).setText("3");
        assertEquals("5", count.getText().toString());
    }

    /** Transferring to a picked merchant moves the vouchers; no more than the agent holds. */
    @Test
    public void transferMovesVouchersToTheMerchant() throws Exception {
        Recharge_DHQ_Activity activity = Robolectric.setupActivity(Recharge_DHQ_Activity.class);
        BackendRule.settle(); // the merchants to pick from have come
        Tap.tap(activity.findViewById(R.id.tx_sel_2));
        ((TextView) activity.findViewById(R.id.tx_sj_sel)).setText("商家:13800000004; ID:1004");
        ((EditText) activity.findViewById(R.id.edit_hb)).setText("900");
        Tap.tap(activity.findViewById(R.id.tx_hb));
        // 900 is more than the 500.00 held, so the shortage toast is expected.
        BackendRule.waitFor(() -> ShadowToast.showedToast("兑换券余额不足"));
        ((EditText) activity.findViewById(R.id.edit_hb)).setText("100");
        Tap.tap(activity.findViewById(R.id.tx_hb));
        TextView balance = activity.findViewById(R.id.tx_quan);
        // 500.00 less the 100 transferred gives 400.00.
        BackendRule.waitFor(() -> balance.getText().toString().equals("400.00"));
        // the merchant's own vouchers grow by the amount
        assertEquals(new java.math.BigDecimal(String.valueOf(server.backend.store.find("wallets", "user_id", "1004").get("shop_money"))).add(new java.math.BigDecimal("100")),
                new java.math.BigDecimal(String.valueOf(server.backend.store.find("users", "id", "1004").get("shop_money"))));
    }

    /** Without a merchant picked nothing is transferred. */
    @Test
    public void noMerchantNoTransfer() throws Exception {
        Recharge_DHQ_Activity activity = Robolectric.setupActivity(Recharge_DHQ_Activity.class);
        Tap.tap(activity.findViewById(R.id.tx_sel_2));
        ((EditText) activity.findViewById(R.id.edit_hb)).setText("100");
        Tap.tap(activity.findViewById(R.id.tx_hb));
        // No wait is used, so the test expects the refusal toast to be shown at once on the tap.
        assertEquals(activity.getString(R.string.vip_sel), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** An amount too long to be a number is refused with a message instead of closing the app. */
    @Test
    public void anOverlongAmountIsRefused() throws Exception {
        Recharge_DHQ_Activity activity = Robolectric.setupActivity(Recharge_DHQ_Activity.class);
        ((EditText) activity.findViewById(R.id.edit_num)).setText("99999999999");
        Tap.tap(activity.findViewById(R.id.tx_recharge));
        assertEquals("请输入正确的充值金额", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
