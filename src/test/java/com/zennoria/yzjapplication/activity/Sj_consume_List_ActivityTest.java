/*
 * Verifies a consumption code as user 1004. It taps the scan button and answers the captured
 * request with result code 161 and a qr_scan_result extra. The first answer must set order_status
 * to "1" and show a success toast. Sending the same code again must be refused as already used.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The merchant scans a customer's consumption code (CaptureActivity answers 161 with qr_scan_result). RouteUtils group. */
@RunWith(RobolectricTestRunner.class)
public class Sj_consume_List_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void verifyAConsumptionCodeOnce() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1004");
        UserConfig.instance().uid = "1004";
        // The uid and the token from store.login are set before the screen starts, so its requests
        // carry them.
        UserConfig.instance().token = server.backend.store.login(user);
        Sj_consume_List_Activity screen = Robolectric.setupActivity(Sj_consume_List_Activity.class);
        Tap.tap(screen.findViewById(R.id.img_qrew));
        // The scan screen never runs; its request intent is kept so results can be delivered for
        // it.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("qr_scan_result", "TO20261201001");
        shadowOf(screen).receiveResult(scan, 161, result);
        BackendRule.waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.backend.store.find("trader_orders", "order_sn", "TO20261201001").get("order_status"));

        // Replays the same code to check that a used code is not verified a second time.
        shadowOf(screen).receiveResult(scan, 161, result);
        BackendRule.waitFor(() -> "该消费码已使用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
