/*
 * Tests the points recharge screen for the seed merchant, whose 5000 balance must show before each
 * test. With the fake PayTask answering unpaid, a 100 order is stored with status 0, and the log
 * button opens the recharge log flagged for a merchant. Empty and zero amounts are refused by
 * toasts. A payment answered 9000 makes the screen reload the balance from the merchant's record.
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
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/** Points recharge, as the merchant home opens it: the points balance and an Alipay order for more. */
@RunWith(RobolectricTestRunner.class)
public class SJ_JF_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_JF_Activity screen;

    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        screen = Robolectric.buildActivity(SJ_JF_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_JF_Activity.class)).setup().get();
        // Waiting for the balance makes sure the first load has finished, so no test races the
        // initial request.
        BackendRule.waitFor(() -> text(screen, R.id.tx_num).equals("5000"));
    }

    @Test
    public void ordersPointsThroughAlipayWhichAnswersUnpaid() throws Exception {
        type(screen, R.id.edit_num, "100");
        Tap.tap(screen.findViewById(R.id.tx_recharge));
        waitForToast("支付失败");
        Map<String, Object> order = server.backend.store.find("score_orders", "trader_id", MERCHANT);
        assertEquals("100", order.get("money"));
        // The order exists even though payment failed, and it stays unpaid at status 0.
        assertEquals("0", order.get("status"));

        Tap.tap(screen.findViewById(R.id.cz_log));
        Intent log = shadowOf(screen).getNextStartedActivity();
        assertEquals(JF_Recharge_LogActivity.class.getName(), log.getComponent().getClassName());
        // The sj flag marks the log as the merchant's rather than a user's.
        assertTrue(log.getBooleanExtra("sj", false));
    }

    @Test
    public void aPaidOrderReloadsThePointsAndAnEmptyOrZeroAmountIsRefused() throws Exception {
        Tap.tap(screen.findViewById(R.id.tx_recharge));
        waitForToast("请输入充值金额");
        type(screen, R.id.edit_num, "0");
        Tap.tap(screen.findViewById(R.id.tx_recharge));
        waitForToast("充值金额不能小于0元");

        // The result must be queued before the tap so the payment that follows reports success.
        PayTask.setNextResultStatus("9000");
        // Raising the stored score before paying lets the test tell a reload apart from the old
        // 5000 still on screen.
        trader(server).put("score", "6000");
        type(screen, R.id.edit_num, "100");
        Tap.tap(screen.findViewById(R.id.tx_recharge));
        BackendRule.waitFor(() -> text(screen, R.id.tx_num).equals("6000"));
    }
}
