/*
 * Drives the member-level discount screen as merchant 1004 against the in-process backend. It
 * checks one save that succeeds and one value the server refuses. Every test starts from the state
 * built in open: the merchant is logged in, the activity is created and the three level rows are
 * rendered. The assertions read the backend's trader_discounts rows directly, so they check what
 * was stored rather than what the screen shows.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Promotion_ActiviyTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Promotion_Activiy activity;
    private ListView rows;

    /**
     * The rows arrive from the network after the activity is created. Waiting for three child
     * views keeps the later discount lookups from hitting a null child.
     */
    @Before
    public void open() throws Exception {
        WalletLogin.as(server, "1004");
        activity = Robolectric.setupActivity(Promotion_Activiy.class);
        rows = activity.findViewById(R.id.vip_listview);
        BackendRule.waitFor(() -> rows.getChildCount() == 3);
    }

    /**
     * getChildAt counts only views that are laid out now, so row must be below the number of
     * rendered rows.
     */
    private EditText discount(int row) {
        return rows.getChildAt(row).findViewById(R.id.edit_dis);
    }

    /** The merchant's discount per member level; edited values are saved in level order and the screen closes. */
    @Test
    public void savesTheEditedDiscounts() throws Exception {
        assertEquals("9", discount(1).getText().toString());
        discount(1).setText("8.8");
        Tap.tap(activity.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> "设置成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The rows come back in level order. Index 0 is the untouched first level at 9.5, and
        // index 1 is the edited level, changed from 9 to 8.8.
        List<Map<String, Object>> saved = server.backend.store.where("trader_discounts", "user_id", "1004");
        assertEquals("9.5", saved.get(0).get("discount"));
        assertEquals("8.8", saved.get(1).get("discount"));
        // The screen closes after a delay, so the main looper is advanced 500 ms before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    /** A discount above 10 is refused with the server's reason and nothing changes. */
    @Test
    public void refusesADiscountAboveTen() throws Exception {
        discount(0).setText("12");
        Tap.tap(activity.findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> "折扣需在0到10之间".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The first level still holds 9.5, which shows the rejected 12 was not written.
        assertEquals("9.5", server.backend.store.where("trader_discounts", "user_id", "1004").get(0).get("discount"));
    }
}
