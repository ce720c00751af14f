/*
 * Checks the merchant's lucky-draw settings screen as wallet user 1004, whose settings row has
 * trader_phone 13800000004. Before each test the screen is opened and polled until prize slot 1
 * shows its name. The tests then save the form back to the server, redeem scanned win codes, and
 * add or delete prizes through Lottery_Goods_Activity. The scan helper replays the scanner's
 * answer through a result.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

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
public class Luck_Draw_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Shared by the tests and the scan helper, and set fresh before each test.
     */
    private Luck_Draw_Activity activity;

    @Before
    public void open() throws Exception {
        WalletLogin.as(server, "1004");
        activity = Robolectric.setupActivity(Luck_Draw_Activity.class);
        TextView slot1 = activity.findViewById(R.id.name_1);
        // Slot 1's prize name is the last thing polled, and marks the loaded settings.
        BackendRule.waitFor(() -> slot1.getText().toString().equals("免费饮料一杯"));
    }

    /** The settings load into the form and saving sends them back, switched off here. */
    @Test
    public void savesTheSettings() throws Exception {
        assertEquals("3", ((EditText) activity.findViewById(R.id.edit_times)).getText().toString());
        // txt_3 is visible because slot 3 is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_3).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_times)).setText("5");
        // Tapping img_pick switches the draw off, so it is saved as status "0".
        Tap.tap(activity.findViewById(R.id.img_pick));
        Tap.tap(activity.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> ShadowToast.showedToast("保存成功"));
        Map<String, Object> set = server.backend.store.find("lottery_settings", "trader_phone", "13800000004");
        assertEquals("5", set.get("limit_num"));
        assertEquals("0", set.get("status"));
    }

    /** A win's scanned code is redeemed once at its merchant. */
    @Test
    public void scannedWinIsRedeemedOnce() throws Exception {
        scan("LT0001");
        // The first scan of LT0001 redeems it and names the prize.
        BackendRule.waitFor(() -> ShadowToast.showedToast("核销成功：免费饮料一杯"));
        assertEquals("1", server.backend.store.find("lottery_wins", "order_sn", "LT0001").get("status"));
        // Scanning the same code again is refused as already redeemed, so a win redeems only once.
        scan("LT0001");
        BackendRule.waitFor(() -> ShadowToast.showedToast("该奖品已核销"));
        // LT0003 is rejected as an invalid code on this screen.
        scan("LT0003");
        BackendRule.waitFor(() -> ShadowToast.showedToast("无效的核销码"));
    }

    /** A prize added in an empty slot shows after the editor answers; a deleted one empties its slot. */
    @Test
    public void prizesAreAddedAndDeleted() throws Exception {
        // Tapping empty slot 3 opens the editor with position 3 filled in.
        Tap.tap(activity.findViewById(R.id.rel_3));
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        Lottery_Goods_Activity editor = Robolectric.buildActivity(Lottery_Goods_Activity.class, add.intent).setup().get();
        assertEquals("3", ((EditText) editor.findViewById(R.id.edit_position)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_name)).setText("鲜榨果汁");
        Tap.tap(editor.findViewById(R.id.tx_ok));
        BackendRule.waitFor(editor::isFinishing);
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are delivered to the screen by hand.
        shadowOf(activity).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TextView slot3 = activity.findViewById(R.id.name_3);
        BackendRule.waitFor(() -> slot3.getText().toString().equals("鲜榨果汁"));

        // Slot 1 holds prize 601, so tapping it opens the editor on that prize, and its delete
        // button removes it.
        Tap.tap(activity.findViewById(R.id.rel_1));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        editor = Robolectric.buildActivity(Lottery_Goods_Activity.class, edit.intent).setup().get();
        Tap.tap(editor.findViewById(R.id.tx_del));
        Lottery_Goods_Activity deleting = editor;
        BackendRule.waitFor(deleting::isFinishing);
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The emptied slot shows its placeholder again, and the prize row is gone from the store.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_1).getVisibility());
        assertEquals(null, server.backend.store.find("lottery_prizes", "id", "601"));
    }

    /**
     * Opens the scan dialog and picks its first option, which starts the scanner for a result. The
     * scanner's answer is then replayed with result code 161 and the code under "qr_scan_result".
     */
    private void scan(String code) {
        Tap.tap(activity.findViewById(R.id.sm_img));
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tx_sm_1));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, 161, new Intent().putExtra("qr_scan_result", code));
    }
}
