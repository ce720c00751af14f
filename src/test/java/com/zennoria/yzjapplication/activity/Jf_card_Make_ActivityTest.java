/*
 * Tests making a batch of points cards as a logged-in merchant, using steps from SJ_ManagerSteps.
 * make() types the start card number and per-card points, picks an expiry time and submits the
 * form. The first test finds all ten cards stored with points and expiry, the merchant's points
 * lowered and the screen closed. The second test shows that a missing time, or points the merchant
 * cannot cover, leaves nothing stored.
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
import java.util.Map;

/** Points cards: making a batch, as the points-card manager opens it. */
@RunWith(RobolectricTestRunner.class)
public class Jf_card_Make_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Built in open() for each test from an explicit intent with no extras.
     */
    private Jf_card_Make_Activity screen;

    @Before
    public void open() {
        loggedIn(server, MERCHANT);
        screen = Robolectric.buildActivity(Jf_card_Make_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Jf_card_Make_Activity.class)).setup().get();
    }

    /**
     * The second value goes into edit_end_cardnum and is read as the points of each card.
     */
    private void make(String start, String score) {
        type(screen, R.id.edit_start_cardnum, start);
        type(screen, R.id.edit_end_cardnum, score);
        Tap.tap(screen.findViewById(R.id.txt_date_time));
        // Answers the date-time picker that the tap above opened.
        pickTime(2027, 6, 30, 0, 0);
        Tap.tap(screen.findViewById(R.id.tx_chaxun));
    }

    @Test
    public void makesTenCardsPaidWithTheMerchantsPoints() throws Exception {
        make("66100001", "100");
        // 66100010 is the tenth number counting from 66100001, so its row means the whole batch
        // was stored.
        BackendRule.waitFor(() -> server.backend.store.find("score_cards", "card_num", "66100010") != null);
        Map<String, Object> card = server.backend.store.find("score_cards", "card_num", "66100010");
        assertEquals("100", card.get("score"));
        assertEquals("2027-06-30", card.get("limite_time"));
        // Ten cards of 100 points cost 1000, taking the merchant from 5000 to 4000.
        assertEquals("4000", trader(server).get("score"));
        // The screen finishes after the batch is stored, so the test waits for posted work first.
        BackendRule.waitForLater(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void needsTheDateAndEnoughPoints() throws Exception {
        type(screen, R.id.edit_start_cardnum, "66100001");
        type(screen, R.id.edit_end_cardnum, "100");
        // Submitting without picking a time is refused before anything is sent.
        Tap.tap(screen.findViewById(R.id.tx_chaxun));
        waitForToast(screen.getString(R.string.card_day_jf));

        make("66100001", "600");
        // Ten cards of 600 need 6000 points, more than the 5000 held, so the batch is refused.
        waitForToast("积分余额不足，请先充值");
        assertEquals("5000", trader(server).get("score"));
        // Not even the first card of the batch was stored.
        assertNull(server.backend.store.find("score_cards", "card_num", "66100001"));
    }
}
