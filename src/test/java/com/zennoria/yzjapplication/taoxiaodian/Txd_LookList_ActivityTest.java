/*
 * Opens the viewed-goods list for the test user before each test and waits for its five rows, then
 * drives the praise dialog of the first row. praiseFirst opens the dialog and types an order
 * number, and addScreenshot answers the screen's image pick with a small temp file; tests then tap
 * OK and check the txd_praise table, the latest toast and which dialogs stay open.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The goods the user viewed (opened from the order list's post button) and a praise proof. */
@RunWith(RobolectricTestRunner.class)
public class Txd_LookList_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Set afresh in open before each test.
     */
    private Txd_LookList_Activity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        TxdSteps.loggedIn(server);
        screen = Robolectric.buildActivity(Txd_LookList_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Txd_LookList_Activity.class)).setup().get();
        list = screen.findViewById(R.id.load_listview);
        // Five viewed goods are expected for the seed user; footer views are left out of the
        // count.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 5);
    }

    /** Opens the praise dialog of the first viewed goods, with the order number typed. */
    private Dialog praiseFirst(String orderSn) throws Exception {
        // Rows exist as child views only after layout, so this waits for at least one.
        BackendRule.waitFor(() -> list.getChildCount() > 0);
        Tap.tap(list.getChildAt(0).findViewById(R.id.post_order));
        // The latest dialog is the praise dialog the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_money_num)).setText(orderSn);
        return dialog;
    }

    private void addScreenshot(Dialog dialog) throws Exception {
        // Tapping the image slot starts the pick; its result is then delivered by hand below.
        Tap.tap(dialog.findViewById(R.id.img_1));
        File shot = File.createTempFile("praise", ".jpg");
        // The stream is closed before the path is handed over, so the bytes are written.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Calls onActivityResult directly with request code 102 and the file path under
        // "logo_url", the way the picker's reply would arrive.
        screen.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("logo_url", shot.getPath()));
    }

    @Test
    public void aPraiseProofWithAScreenshotIsStoredForReview() throws Exception {
        // 6105 is the goods of the first row, so the stored proof must be tied to the row that was
        // tapped.
        String firstGoods = "6105";
        Dialog dialog = praiseFirst("TB20261299");
        addScreenshot(dialog);
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> !dialog.isShowing());
        Map<String, Object> row = server.backend.store.find("txd_praise", "order_sn", "TB20261299");
        assertEquals(firstGoods, row.get("goods_id"));
        // A new proof is stored with status "0" and imgs "1"; the order-tab tests add only status
        // "1" rows to the income total.
        assertEquals("0", row.get("status"));
        assertEquals("1", row.get("imgs"));
    }

    @Test
    public void aProofNeedsAnOrderNumberAndAScreenshot() throws Exception {
        // The row count is taken first, so neither refused try may add a row.
        int before = server.backend.store.table("txd_praise").size();
        Dialog dialog = praiseFirst("");
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        // The order number is checked before the screenshot, so once a number is typed the
        // screenshot message appears.
        assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_money_num)).setText("TB1");
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        assertEquals("请选择好评截图", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, server.backend.store.table("txd_praise").size());
    }

    /** With the network down the loading dialog goes away and the proof dialog stays for another try. */
    @Test
    public void aFailedUploadClosesTheLoadingDialog() throws Exception {
        Dialog dialog = praiseFirst("TB20261300");
        addScreenshot(dialog);
        // Points the app at a local port where nothing answers, so the upload request fails.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        // Read right after the tap, the latest dialog is the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        BackendRule.settle();
        assertFalse(loading.isShowing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anOrderNumberAlreadySubmittedIsRefusedAndTheDialogStays() throws Exception {
        // Reuses the order number of an existing row, so the backend sees a duplicate.
        String taken = String.valueOf(server.backend.store.table("txd_praise").get(0).get("order_sn"));
        Dialog dialog = praiseFirst(taken);
        addScreenshot(dialog);
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> "该订单已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The proof dialog must still be showing, so the user can change the number.
        assertFalse(!dialog.isShowing());
    }
}
