/*
 * Tests the screen that makes a batch of recharge cards, as the logged-in agent. The flow is: pick
 * a card type from a popup list, fill in a start number, an amount or duration and an expiry, then
 * submit. A successful submit stores one agent_cards row per card under a shared batch number and
 * closes the screen. A type above the agent's level, or a start number already in use, is refused;
 * nothing is stored and the screen stays open.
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
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Recharge-card stock: making a batch of cards, as the card manager's search button opens it. */
@RunWith(RobolectricTestRunner.class)
public class SJDL_KaMiList_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJDL_KaMiList_Activity screen;

    @Before
    public void open() throws Exception {
        loggedIn(server, AGENT);
        screen = Robolectric.buildActivity(SJDL_KaMiList_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJDL_KaMiList_Activity.class)).setup().get();
        // Lets the start-up requests finish so the popup contents and limits are loaded before the
        // tests interact.
        BackendRule.settle();
    }

    /**
     * Opens the type popup and clicks a row of its list by position, as a user picking a type
     * would.
     */
    private void pickType(int row) {
        Tap.tap(screen.findViewById(R.id.sel_type));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.meua_list);
        shadowOf(list).performItemClick(row);
    }

    @Test
    public void makesTenPhoneCards() throws Exception {
        pickType(0);
        // Row 0 is the phone card type, which is stored as type 1.
        assertEquals("电话卡", text(screen, R.id.sel_type));
        type(screen, R.id.edit_start_cardnum, "99000001");
        type(screen, R.id.edit_end_cardnum, "50");
        type(screen, R.id.txt_time_long, "90");
        Tap.tap(screen.findViewById(R.id.txt_date_time));
        // Sets the expiry through the date picker helper. The stored limite_time takes the same
        // day.
        pickTime(2027, 12, 31, 0, 0);
        Tap.tap(screen.findViewById(R.id.tx_chaxun));
        // Card 99000010 is the tenth when counting from 99000001, so its presence shows the whole
        // batch was written.
        BackendRule.waitFor(() -> server.backend.store.find("agent_cards", "card_num", "99000010") != null);
        // The screen closes after a delay, so this waits past it.
        BackendRule.waitForLater(screen::isFinishing);

        Map<String, Object> last = server.backend.store.find("agent_cards", "card_num", "99000010");
        assertEquals(AGENT, last.get("owner_id"));
        assertEquals("1", last.get("type"));
        assertEquals("2027-12-31", last.get("limite_time"));
        List<Map<String, Object>> batch = server.backend.store.where("agent_cards", "batch_num", last.get("batch_num"));
        // All ten cards share the batch_num of the last one.
        assertEquals(10, batch.size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTypeBeyondTheAgentsLimitShowsTheTipAndIsNotKept() throws Exception {
        pickType(3);
        // Row 3 is a type the agent's level may not make, so a tip dialog appears instead of a
        // selection.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(android.R.id.message)).getText().toString().startsWith("您当前的等级只能生成"));
        // The label keeps its placeholder, so the submit fails on the missing type.
        assertEquals(screen.getString(R.string.sel_type), text(screen, R.id.sel_type));
        Tap.tap(screen.findViewById(R.id.tx_chaxun));
        waitForToast(screen.getString(R.string.card_type));
    }

    @Test
    public void aStartNumberAlreadyUsedIsRefused() throws Exception {
        pickType(1);
        type(screen, R.id.edit_start_cardnum, "88006005");
        type(screen, R.id.edit_cash, "30");
        Tap.tap(screen.findViewById(R.id.txt_date_time));
        pickTime(2027, 12, 31, 0, 0);
        // The row count is taken before the submit so the test can show the refused batch added
        // nothing.
        int before = server.backend.store.table("agent_cards").size();
        Tap.tap(screen.findViewById(R.id.tx_chaxun));
        waitForToast("卡号88006005已存在");
        assertEquals(before, server.backend.store.table("agent_cards").size());
        // Lets any delayed close run, so the checks below would catch it.
        BackendRule.settle();
        assertFalse(screen.isFinishing());
        assertEquals("88006005", text(screen, R.id.edit_start_cardnum));
    }
}
