package com.zennoria.yzjapplication.gas_station;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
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
        AppConfig.typeFilter = "1";
    }

    @After
    public void defaultLimit() {
        AppConfig.typeFilter = "0";
    }

    /** A member-card holder (1002) sees the gas stations selling 92#; a station opens its detail. */
    @Test
    public void cardHolderSeesTheStations() throws Exception {
        PhoneLogin.as(server, "1002");
        GasStation_Activity screen = Robolectric.setupActivity(GasStation_Activity.class);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // four seeded stations, one header and one footer row
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 4 + 2);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.lin_root).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gas_Station_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra("gas_id"));
    }

    /** Without a member card (1001) the list stays closed and the dialog leads to recharging. */
    @Test
    public void withoutACardTheDialogLeadsToRecharging() throws Exception {
        PhoneLogin.as(server, "1001");
        GasStation_Activity screen = Robolectric.setupActivity(GasStation_Activity.class);
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.user_card_no),
                ((android.widget.TextView) dialog.findViewById(R.id.dialog_text_about)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycleview)).getAdapter().getItemCount());

        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("hf", false));
        assertTrue(screen.isFinishing());
    }
}
