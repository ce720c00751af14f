/*
 * Drives the rights-activation screen against a BackendRule server, with user 1001 logged in
 * through WalletLogin before each test. Each test fills in or configures the screen, taps a button
 * and waits for the toast that the server's answer produces. It then checks both the screen's
 * state and the rows in server.backend.store, so the UI and the stored data are verified together.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Equity_Active_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * The logged-in user's map as WalletLogin returns it. The first test reads card_status from
     * this same map after activation, so that assertion passes only if activation changes this map
     * in place.
     */
    private Map<String, Object> user;

    @Before
    public void login() {
        user = WalletLogin.as(server, "1001");
    }

    /**
     * Sets both fields directly, so each call overwrites what an earlier call typed. The second
     * test relies on this to retry on the same open screen.
     */
    private static void type(Equity_Active_Activity screen, String card, String pwd) {
        ((EditText) screen.findViewById(R.id.edit_account_1)).setText(card);
        ((EditText) screen.findViewById(R.id.edit_pwd_1)).setText(pwd);
    }

    /** A rights card's number and password activate the rights; the screen closes after the server's word. */
    @Test
    public void rightsCardActivatesTheRights() throws Exception {
        Equity_Active_Activity screen = Robolectric.setupActivity(Equity_Active_Activity.class);
        type(screen, "QY40001", "777777");
        Tap.tap(screen.findViewById(R.id.tx_recharge_1));
        BackendRule.waitFor(() -> ShadowToast.showedToast("充值成功"));
        // Advances the main looper by one second so that any work posted after the toast, such as
        // closing the screen, has run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        // The card row must now be marked used, which shows that the activation reached the store
        // and not only the UI.
        assertEquals(true, server.backend.store.find("cards", "card_num", "QY40001").get("used"));
        assertEquals(1, ((Number) user.get("card_status")).intValue());
    }

    /** A wrong password is refused with the server's message and the screen stays; an empty number asks first. */
    @Test
    public void wrongOrMissingCardIsRefused() throws Exception {
        Equity_Active_Activity screen = Robolectric.setupActivity(Equity_Active_Activity.class);
        type(screen, "", "777777");
        Tap.tap(screen.findViewById(R.id.tx_recharge_1));
        // The toast is read at once with no wait, so this prompt must come from the screen's own
        // input check before any request is sent.
        assertEquals(screen.getString(R.string.recharge_pwd), ShadowToast.getTextOfLatestToast());

        type(screen, "QY40001", "000000");
        Tap.tap(screen.findViewById(R.id.tx_recharge_1));
        BackendRule.waitFor(() -> ShadowToast.showedToast("卡号或卡密错误"));
        // Idles the same second as the success case, so a delayed close would already have
        // happened; the screen must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
        // The refused attempt leaves the card's used flag false.
        assertEquals(false, server.backend.store.find("cards", "card_num", "QY40001").get("used"));
    }

    /** The page's settings turn a closed way off; buying the rights goes to Alipay, which here is not paid. */
    @Test
    public void closedWaysAreOffAndUnpaidPurchaseFails() throws Exception {
        // Screen settings arrive as a JSON string in the JSONObject extra. Here the profit way has
        // status 0 while pay and card have status 1.
        String page = "{\"content\":\"开通权益享专属返利\",\"type_arr\":{\"profit\":{\"status\":\"0\"},"
                + "\"pay\":{\"status\":\"1\"},\"card\":{\"status\":\"1\"}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Equity_Active_Activity.class).putExtra("JSONObject", page);
        Equity_Active_Activity screen = Robolectric.buildActivity(Equity_Active_Activity.class, intent).setup().get();
        assertFalse(screen.findViewById(R.id.tx_recharge_1).isEnabled());
        assertFalse(screen.findViewById(R.id.edit_account_1).isEnabled());
        assertTrue(screen.findViewById(R.id.tx_recharge_2).isEnabled());

        // tx_recharge_3 starts the purchase. The backend does not report it as paid, so the screen
        // ends with its failure toast.
        Tap.tap(screen.findViewById(R.id.tx_recharge_3));
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        // A pay_orders row of kind profit exists for user 1001 even though payment failed, so the
        // order is stored before the payment step.
        assertEquals("profit", server.backend.store.find("pay_orders", "user_id", "1001").get("kind"));
    }
}
