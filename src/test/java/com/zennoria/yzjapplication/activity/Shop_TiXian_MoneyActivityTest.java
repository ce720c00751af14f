/*
 * Tests the exchange-store withdrawal screen for the logged-in merchant. open() waits until the
 * withdrawable earnings read 1280.50 and then settles; each test binds the Alipay fields on the
 * user map or leaves them empty. The first test withdraws 200 and follows the history tap into the
 * log screen. The second meets the two refusals, no bound account and too large an amount, and
 * checks that neither one changed the store.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** Exchange-store earnings: withdrawing to the bound Alipay account, and the withdrawal log. */
@RunWith(RobolectricTestRunner.class)
public class Shop_TiXian_MoneyActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * The merchant's users row as returned by loggedIn; the backend sees changes made to it, which
     * is how the tests bind an account.
     */
    private Map<String, Object> user;

    @Before
    public void merchant() {
        // Runs before each test, so open() always finds the merchant logged in.
        user = loggedIn(server, MERCHANT);
    }

    private Shop_TiXian_MoneyActivity open() throws Exception {
        Shop_TiXian_MoneyActivity screen = Robolectric.buildActivity(Shop_TiXian_MoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_TiXian_MoneyActivity.class)).setup().get();
        // 1280.50 is the earnings figure the screen starts from; the later checks against 1080.50
        // and store_money depend on it.
        BackendRule.waitFor(() -> text(screen, R.id.tx_tq_num).equals("1280.50"));
        BackendRule.settle(); // the bound account's reply too, which would otherwise come after a later one
        return screen;
    }

    @Test
    public void withdrawsAndTheLogShowsIt() throws Exception {
        // Bound before open(), so the first account load already shows it.
        user.put("real_name", "李四");
        user.put("pay_account", "lisi@alipay.com");
        Shop_TiXian_MoneyActivity screen = open();
        BackendRule.waitFor(() -> text(screen, R.id.tx_account).equals("lisi@alipay.com"));
        type(screen, R.id.edit_num, "200");
        Tap.tap(screen.findViewById(R.id.tx_ok));
        waitForToast("提现申请已提交");
        // 1280.50 − 200 = 1080.50, which the screen shows once the withdrawal has gone through.
        BackendRule.waitFor(() -> text(screen, R.id.tx_tq_num).equals("1080.50"));

        Tap.tap(screen.findViewById(R.id.tx_history));
        Intent next = shadowOf(screen).getNextStartedActivity();
        Shop_TiXian_LogActivity log = Robolectric.buildActivity(Shop_TiXian_LogActivity.class, next).setup().get();
        ListView list = log.findViewById(R.id.load_listview);
        // Also waits for the adapter to exist, because the list can have none until the first
        // reply.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        TextView newest = list.getAdapter().getView(0, null, list).findViewById(R.id.tx_add);
        // Row 0 is the new withdrawal: the del string followed by the amount with two decimals.
        assertEquals(log.getString(R.string.del) + "200.00", newest.getText().toString());
    }

    @Test
    public void needsABoundAccountAndEnoughEarnings() throws Exception {
        // No account is bound yet, so the first withdrawal tap must be refused.
        Shop_TiXian_MoneyActivity screen = open();
        type(screen, R.id.edit_num, "200");
        Tap.tap(screen.findViewById(R.id.tx_ok));
        waitForToast(screen.getString(R.string.band_zfb_account));

        // the account is bound on Edit_Account_Activity, which answers RESULT_OK
        Tap.tap(screen.findViewById(R.id.img_editmsg));
        // Started for a result; the screen reloads the account when the edit screen answers.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Edit_Account_Activity.class.getName(), edit.getComponent().getClassName());
        user.put("real_name", "李四");
        user.put("pay_account", "lisi@alipay.com");
        // RESULT_OK with no data is enough: the screen reads the account again and finds the
        // fields just set.
        shadowOf(screen).receiveResult(edit, android.app.Activity.RESULT_OK, null);
        BackendRule.waitFor(() -> text(screen, R.id.tx_account).equals("lisi@alipay.com"));
        type(screen, R.id.edit_num, "5000");
        Tap.tap(screen.findViewById(R.id.tx_ok));
        // 5000 is more than the 1280.50 on hand.
        waitForToast("可提现余额不足");
        // Neither refusal changed store_money or added to the log, which keeps its three rows.
        assertEquals("1280.50", trader(server).get("store_money"));
        List<Map<String, Object>> log = server.backend.store.where("store_withdrawals", "trader_id", MERCHANT);
        assertEquals(3, log.size());
    }
}
