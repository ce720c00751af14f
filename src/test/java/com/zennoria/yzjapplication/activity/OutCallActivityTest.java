/*
 * Places calls through the call screen and checks what the backend records for each one. A
 * successful call adds one "calls" row whose called number is stored as bare digits. A user
 * without call credit gets the server's 265 answer, no call row and a shown recharge dialog.
 */
package com.zennoria.yzjapplication.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.RechargeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OutCallActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Starts the screen with the extras it reads; isSJ false selects the ordinary user call rather
     * than the merchant one.
     */
    private OutCallActivity call(String name, String phone) {
        return Robolectric.buildActivity(OutCallActivity.class, new Intent()
                .putExtra("name", name).putExtra("phone", phone).putExtra("isSJ", false)).setup().get();
    }

    /** The server records the bridged call and the screen shows its answer. */
    @Test
    public void placingACallRecordsItOnTheServer() throws Exception {
        PhoneLogin.as(server, "1001");
        // The count is taken before the call, so seeded call rows cannot affect the check.
        int before = server.backend.store.where("calls", "user_id", "1001").size();
        // The number is given with a dash and a space, to check the screen strips them before
        // sending.
        OutCallActivity screen = call("张三", "139-1234 5678");
        TextView state = screen.findViewById(R.id.call_state);
        BackendRule.waitFor(() -> state.getText().toString().contains("呼叫成功"));
        List<Map<String, Object>> calls = server.backend.store.where("calls", "user_id", "1001");
        assertEquals(before + 1, calls.size());
        // The stored called number has only digits, e.g. "139-1234 5678" becomes 13912345678.
        assertTrue(calls.stream().anyMatch(c -> "13912345678".equals(c.get("called"))));
    }

    /** Without call credit the server answers 265 and the recharge offer opens. */
    @Test
    public void noCreditOpensTheRechargeOffer() throws Exception {
        PhoneLogin.as(server, "1004");
        call("李四", "13712345678");
        // The recharge dialog appears only after the server answers, so the test waits for it.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        // A refused call leaves no row for user 1004.
        assertTrue(server.backend.store.where("calls", "user_id", "1004").isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
