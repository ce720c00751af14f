/*
 * Checks the line-package purchase screen, its purchase history and its error path, all as user
 * 1002. Buying a package takes three steps: pick it in the grid, confirm in an alert dialog, and
 * the order lands as a row in line_orders. The payment itself fails in the test environment, so
 * the order stays unpaid. The other tests check the toast when nothing was picked, the three paid
 * packages in the history, and that the loading dialog closes when the server cannot be reached.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.custom.LoadingDialog;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RechargeLine_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        WalletLogin.as(server, "1002");
    }

    /** Buying a package orders it from the server and hands the order to Alipay (unpaid here). */
    @Test
    public void buyingAPackageOrdersItAndPays() throws Exception {
        RechargeLine_Activity activity = Robolectric.setupActivity(RechargeLine_Activity.class);
        GridView grid = activity.findViewById(R.id.gridView);
        // The four packages come from the server. Clicking before they load would hit an empty
        // adapter.
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("36.50", ((TextView) activity.findViewById(R.id.tx_balance)).getText().toString());
        // Selects the second package. Its order is looked up further down by suite_id 2.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Tap.tap(activity.findViewById(R.id.racharge_money));
        // The positive button of the confirmation dialog sends the order.
        Tap.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        BackendRule.waitFor(() -> ShadowToast.showedToast("支付失败"));
        // Orders for this package may already exist, so the last row is taken as the one just
        // made.
        List<Map<String, Object>> orders = server.backend.store.where("line_orders", "suite_id", "2");
        Map<String, Object> last = orders.get(orders.size() - 1);
        // Status 0 marks the order unpaid after the failed payment, and pay_money holds its price
        // of 50.00.
        assertEquals("0", last.get("status"));
        assertEquals("50.00", last.get("pay_money"));
    }

    /** Without a chosen package nothing is ordered. */
    @Test
    public void nothingChosenNothingOrdered() throws Exception {
        RechargeLine_Activity activity = Robolectric.setupActivity(RechargeLine_Activity.class);
        Tap.tap(activity.findViewById(R.id.racharge_money));
        // No request is made here, so the toast is already shown and can be read right away.
        assertEquals(activity.getString(R.string.sel_fir), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** The purchase history lists the paid packages. */
    @Test
    public void historyListsPaidPackages() throws Exception {
        Balance_Detail_Activity activity = Robolectric.setupActivity(Balance_Detail_Activity.class);
        ListView list = activity.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
    }

    /** Without the server the loading dialog closes and the failure is told. */
    @Test
    public void aFailedLoadClosesTheLoadingDialog() throws Exception {
        // Nothing normally listens on port 1 of loopback, so every load fails.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Robolectric.setupActivity(RechargeLine_Activity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog shown during setup is the loading dialog. It is captured here, before the
        // failure closes it.
        assertTrue(loading instanceof LoadingDialog);
        BackendRule.waitFor(() -> !loading.isShowing());
        assertTrue(ShadowToast.showedToast("加载失败"));
    }
}
