/*
 * Tests the phone-bill top-up screen as user 1002, once with a typed card and once with a scanned
 * card QR. It also checks the record list that follows a top-up. Login returns the user's backend
 * record, and the cached balance in UserConfig is set to 58.00 so the screen starts from a known
 * amount. A 50.00 card then gives 108.00, both on screen and in the user's stored user_call_money.
 * The scan path goes through a chooser dialog, the capture activity's start intent and a faked
 * result.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Map<String, Object> user;

    @Before
    public void login() {
        user = WalletLogin.as(server, "1002");
        // UserConfig is a shared singleton, so this cached balance is what the screen shows before
        // the server answers.
        UserConfig.instance().balance = "58.00";
    }

    /** A typed phone-bill card tops up the balance, and the record list shows it. */
    @Test
    public void typedCardTopsUpPhoneBill() throws Exception {
        RechargeActivity activity = Robolectric.setupActivity(RechargeActivity.class);
        ((EditText) activity.findViewById(R.id.edit_num_pwd)).setText("HF10001");
        ((EditText) activity.findViewById(R.id.edit_num_pwd_1)).setText("883721");
        Tap.tap(activity.findViewById(R.id.tx_recharge));
        TextView balance = activity.findViewById(R.id.tx_phone_money);
        // startsWith allows a unit or suffix after the amount.
        BackendRule.waitFor(() -> balance.getText().toString().startsWith("108.00"));
        assertEquals("108.00", user.get("user_call_money"));

        Recharge_LogActivity log = Robolectric.setupActivity(Recharge_LogActivity.class);
        ListView list = log.findViewById(R.id.load_listview);
        // Three records existed before this test. The new top-up makes four, with footer views
        // left out of the count.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
    }

    /** A scanned card QR fills number and password; a used card is refused. */
    @Test
    public void scannedCardFillsTheFormAndUsedCardIsRefused() throws Exception {
        // The hf extra is set to false to pick this screen mode.
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("hf", false)).setup().get();
        Tap.tap(activity.findViewById(R.id.img_sm));
        // This is the option in the chooser dialog that starts the scanner.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tx_sm_1));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Delivers the scan back as result code 161, with the QR text under qr_scan_result, as the
        // capture activity would.
        shadowOf(activity).receiveResult(scan.intent, 161, new Intent().putExtra("qr_scan_result", "QR-HF10003"));
        EditText number = activity.findViewById(R.id.edit_num_pwd);
        // The form is filled from the scanned QR-HF10003 text. The fields change after the result
        // is delivered, so the test waits for them.
        BackendRule.waitFor(() -> number.getText().toString().equals("HF10003"));
        assertEquals("120033", ((EditText) activity.findViewById(R.id.edit_num_pwd_1)).getText().toString());
        Tap.tap(activity.findViewById(R.id.tx_recharge));
        // HF10003 is a card the backend already holds as used, so its top-up is refused.
        BackendRule.waitFor(() -> ShadowToast.showedToast("该卡已被使用"));
    }
}
