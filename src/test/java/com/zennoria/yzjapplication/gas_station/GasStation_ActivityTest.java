/*
 * Robolectric tests of the gas station start screen against the backend rule's seeded data. Each
 * test logs in as a seeded user, starts GasStation_Activity, waits for the backend replies to
 * reach the list or dialog, then taps views and checks the next started activity. The screen reads
 * the static AppConfig.useGasLimit, so the before and after methods set and reset it around every
 * test. A member-card holder (1002) gets the 92# station list, while a user without a card (1001)
 * gets a dialog that leads to recharging.
 */
package com.zennoria.yzjapplication.gas_station;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.PhoneLogin;
import com.zennoria.yzjapplication.activity.RechargeActivity;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


@RunWith(RobolectricTestRunner.class)
public class GasStation_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The gas limit the start screen takes from the config: the card is checked. */
    @Before
    public void checkTheCard() {
        // The field is static and outlives the test, so its value carries into any later test in
        // the same run unless the after method resets it.
        AppConfig.useGasLimit = "1";
    }

    @After
    public void defaultLimit() {
        // Restoring "0" keeps the checked-card mode from leaking into other test classes that read
        // AppConfig.
        AppConfig.useGasLimit = "0";
    }

    /** A member-card holder (1002) sees the gas stations selling 92#; a station opens its detail. */
    @Test
    public void cardHolderSeesTheStations() throws Exception {
        // User 1002 is the seeded card holder, so the card check passes and the stations load.
        PhoneLogin.as(server, "1002");
        GasStation_Activity screen = Robolectric.setupActivity(GasStation_Activity.class);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // four seeded stations, one header and one footer row
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 4 + 2);
        // The view holder is null until the RecyclerView lays out that row. Position 1 is the
        // first station, right after the header at position 0.
        BackendRule.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Tap.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_root));
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gas_Station_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra("gas_id"));
    }

    /** A fuel type no station sells leaves the list empty instead of showing the 92# stations. */
    @Test
    public void aTypeNoStationSellsEmptiesTheList() throws Exception {
        PhoneLogin.as(server, "1002");
        GasStation_Activity screen = Robolectric.setupActivity(GasStation_Activity.class);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 4 + 2);
        // Settling first lets any pending backend work finish, so the reload the filter starts is
        // the only reply still to come.
        BackendRule.settle();
        Tap.tap(screen.findViewById(R.id.rel_gas_type));
        // The gas type tap opens a popup window. The shadow application holds the latest one, and
        // its gridview_3 lists the fuel types.
        android.widget.GridView gas = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview_3);
        gas.performItemClick(gas.getAdapter().getView(0, null, gas), 0, 0);
        // The oil_station_no toast shows that the filtered request came back with no stations.
        BackendRule.waitFor(() -> screen.getString(R.string.oil_station_no).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Two rows are only the header and footer, with 0 stations: 0 + 2 = 2.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The search and orders entries open their pages. */
    @Test
    public void searchAndOrdersEntriesOpenTheirPages() throws Exception {
        PhoneLogin.as(server, "1002");
        GasStation_Activity screen = Robolectric.setupActivity(GasStation_Activity.class);
        BackendRule.settle();
        Tap.tap(screen.findViewById(R.id.rel_search));
        // Each getNextStartedActivity call pops one intent, so the orders check below sees only
        // the second start.
        assertEquals(Gas_station_SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Tap.tap(screen.findViewById(R.id.tx_gas_order));
        assertEquals(Gas_Station_Order_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a member card (1001) the list stays closed and the dialog leads to recharging. */
    @Test
    public void withoutACardTheDialogLeadsToRecharging() throws Exception {
        // User 1001 has no member card, so the screen shows the card dialog instead of loading
        // stations.
        PhoneLogin.as(server, "1001");
        GasStation_Activity screen = Robolectric.setupActivity(GasStation_Activity.class);
        // The dialog shows after the backend's reply, not during setup, so the test waits until it
        // is both created and showing.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.user_card_no),
                ((android.widget.TextView) dialog.findViewById(R.id.dialog_text_about)).getText().toString());
        // Two items are only the header and footer, so no station was loaded for a user without a
        // card.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycleview)).getAdapter().getItemCount());

        Tap.tap(dialog.findViewById(R.id.dialog_ok));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // The recharge page must get "hf" set to true. The false default makes a missing extra
        // fail the check.
        assertTrue(next.getBooleanExtra("hf", false));
        // Confirming the dialog also finishes the gas screen, so the user does not come back to
        // the closed list.
        assertTrue(screen.isFinishing());
    }
}
