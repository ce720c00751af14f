/*
 * Covers binding a cloud printer: a model row is picked from the list, the scanner is answered
 * with an SN, and the backend's printers table is checked. A new SN is bound to the merchant with
 * the picked model, and the screen finishes with RESULT_OK. An SN already bound elsewhere is
 * refused, its owner is unchanged, and the screen stays open.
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Binding a cloud printer, as the printer list opens it for a result: pick the model, scan the SN. */
@RunWith(RobolectricTestRunner.class)
public class Printer_Sel_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Printer_Sel_Activity screen;

    /**
     * Waits until the four printer models have loaded, since the adapter is only set after they
     * arrive.
     */
    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        screen = Robolectric.buildActivity(Printer_Sel_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Printer_Sel_Activity.class)).setup().get();
        LoadListView list = screen.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }

    /** Taps the model row and answers the scanner the way CaptureActivity does. */
    private void scan(int row, String sn) {
        shadowOf((LoadListView) screen.findViewById(R.id.load_listview)).performItemClick(row);
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(scanner.intent, CaptureActivity.RESULT_CODE_QR_SCAN,
                new Intent().putExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN, sn));
    }

    @Test
    public void bindsTheScannedPrinterOfThePickedModel() throws Exception {
        // Row 1 is the YLY-K4 model, which is why pr_model is checked against it below.
        scan(1, "918509999");
        waitForToast("绑定成功");
        // The screen finishes after the success toast, so the test waits for that before reading
        // the store.
        BackendRule.waitForLater(screen::isFinishing);

        Map<String, Object> printer = server.backend.store.find("printers", "sn", "918509999");
        assertEquals(MERCHANT, printer.get("trader_id"));
        assertEquals("YLY-K4", printer.get("pr_model"));
        // RESULT_OK is what the printer list receives back when a bind succeeds.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPrinterBoundAlreadyIsRefused() throws Exception {
        // SN 918500201 is seeded as already bound to trader 2101.
        scan(0, "918500201");
        waitForToast("该打印机已被绑定");
        // Lets pending work finish, so a late finish or server change would show up in the checks
        // below.
        BackendRule.settle();
        // The refused bind leaves the printer with its original trader.
        assertEquals("2101", server.backend.store.find("printers", "sn", "918500201").get("trader_id"));
        assertFalse(screen.isFinishing());
    }
}
