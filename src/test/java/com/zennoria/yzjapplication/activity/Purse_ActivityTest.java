/*
 * Exercises the gold purse as user 1002 across several screens: the balance screen, the withdrawal
 * screen it launches, the gold history list and the exchange screen. The login call returns the
 * user's map, which the tests read after each server call, so they rely on it following the
 * backend's stored values. The numbers are linked: 1280 available plus 200 pending shows as 1480.
 * Withdrawing 280 leaves 1000 available and raises pending to 480.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Purse_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * The backend record of the logged-in user. gold is the spendable amount and apply_gold is the
     * amount awaiting review.
     */
    private Map<String, Object> user;

    @Before
    public void login() {
        user = WalletLogin.as(server, "1002");
    }

    /** The purse adds available and pending gold; withdrawing moves gold to pending, under review. */
    @Test
    public void withdrawingGoldMovesItToPending() throws Exception {
        Purse_Activity purse = Robolectric.setupActivity(Purse_Activity.class);
        TextView total = purse.findViewById(R.id.tx_gold_num);
        BackendRule.waitFor(() -> total.getText().toString().equals("1480"));
        assertEquals("1280", ((TextView) purse.findViewById(R.id.tx_tx_no)).getText().toString());

        Tap.tap(purse.findViewById(R.id.tx_ok));
        // Under Robolectric a tap only records the start intent, so the withdrawal activity is
        // then created by hand.
        assertEquals(TiXian_Activity.class.getName(), shadowOf(purse).getNextStartedActivity().getComponent().getClassName());
        TiXian_Activity tixian = Robolectric.setupActivity(TiXian_Activity.class);
        ((EditText) tixian.findViewById(R.id.ed_num)).setText("280");
        Tap.tap(tixian.findViewById(R.id.tx_post));
        BackendRule.waitFor(tixian::isFinishing);
        assertEquals(1000, ((Number) user.get("gold")).intValue());
        assertEquals(480, ((Number) user.get("apply_gold")).intValue());

        Gold_ListActivity list = Robolectric.setupActivity(Gold_ListActivity.class);
        ListView rows = list.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> rows.getAdapter().getCount() > 1);
        // The history shows four records after the withdrawal. Footer views such as a load-more
        // row also count in the adapter, so they are added to the expected total.
        assertEquals(4 + rows.getFooterViewsCount(), rows.getAdapter().getCount());
    }

    /** Exchanging more gold than the purse holds is refused and changes nothing. */
    @Test
    public void exchangeBeyondBalanceIsRefused() throws Exception {
        Gold_DH_Activity exchange = Robolectric.setupActivity(Gold_DH_Activity.class);
        ((EditText) exchange.findViewById(R.id.ed_num)).setText("5000");
        Tap.tap(exchange.findViewById(R.id.tx_post));
        BackendRule.waitFor(() -> ShadowToast.showedToast("金币不足"));
        // Gold stays at the starting 1280 because 5000 exceeds it.
        assertEquals(1280, ((Number) user.get("gold")).intValue());
    }
}
