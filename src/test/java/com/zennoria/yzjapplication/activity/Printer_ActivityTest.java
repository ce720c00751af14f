/*
 * Covers the cloud printer list for a merchant: when printers are bound, the add button only shows
 * a toast; deleting removes them from the backend and the list. Once the list is down to one item,
 * the add button opens printer selection for a result.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

/** Cloud printers, as the merchant home opens them: the bound printers, deleting one, adding one. */
@RunWith(RobolectricTestRunner.class)
public class Printer_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Printer_Activity screen;
    private ListView list;

    /**
     * Waits for the first load so every test starts with the list at three adapter items.
     */
    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        screen = Robolectric.buildActivity(Printer_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Printer_Activity.class)).setup().get();
        list = screen.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    /**
     * Returns the laid-out child at that position, which is the view the tests tap on.
     */
    private View row(int position) {
        return list.getChildAt(position);
    }

    @Test
    public void deletesAPrinterThenOffersToBindANewOne() throws Exception {
        assertEquals("前台打印机", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        // While printers are bound, tx_ok only shows the replace_new toast and starts nothing.
        Tap.tap(screen.findViewById(R.id.tx_ok));
        waitForToast(screen.getString(R.string.replace_new));
        assertNull(shadowOf(screen).getNextStartedActivity());

        Tap.tap(row(0).findViewById(R.id.img_delete));
        waitForToast("删除成功");
        // The first row's printer (SN 918500101) is deleted on the server before the list reloads.
        assertNull(server.backend.store.find("printers", "sn", "918500101"));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);
        // After the reload, row 0 holds the next printer, which is deleted the same way.
        Tap.tap(row(0).findViewById(R.id.img_delete));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 1);

        // With the adapter down to one item, tx_ok starts Printer_Sel_Activity for a result
        // instead of showing the toast.
        Tap.tap(screen.findViewById(R.id.tx_ok));
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Printer_Sel_Activity.class.getName(), next.getComponent().getClassName());
    }
}
