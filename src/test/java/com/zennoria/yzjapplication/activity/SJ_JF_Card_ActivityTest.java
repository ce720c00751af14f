/*
 * Drives the points-card screen against the backend that BackendRule holds, whose store the tests
 * read and change directly. One test filters the first tab's card list by batch number and freezes
 * the cards that match. The other inserts a batch row straight into the store and refreshes the
 * second tab's list to make it appear. Lists fill after the call that starts them, so every count
 * is checked through BackendRule.waitFor instead of being read from the adapter once.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.fragment.SJ_Card_down_ManagerFrag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Points cards, as the merchant home opens them: finding a batch and freezing its unused cards. */
@RunWith(RobolectricTestRunner.class)
public class SJ_JF_Card_ActivityTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void freezesTheUnusedCardsOfABatch() throws Exception {
        // Done before setup() so the loads the screen starts find the merchant logged in.
        loggedIn(server, MERCHANT);
        SJ_JF_Card_Activity screen = Robolectric.buildActivity(SJ_JF_Card_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_JF_Card_Activity.class)).setup().get();
        // Fragment 0 holds the card list and its search controls; the batch list is fragment 1.
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        MyList list = page.findViewById(R.id.loadView);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 5); // the unused ones, as the state filter shows

        // Narrows the five unused cards to those of batch J20261211, and the list is then expected
        // to drop to two.
        Tap.tap(page.findViewById(R.id.img_sel_2));
        ((EditText) page.findViewById(R.id.edit_end_num)).setText("J20261211");
        Tap.tap(page.findViewById(R.id.tx_card_search));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);

        // Freeze-all acts on the filtered list, so the toast reports two cards, not the five shown
        // at first.
        Tap.tap(page.findViewById(R.id.tx_dongj_all));
        waitForToast("成功冻结2张积分卡");
        // After the freeze card 7006 has status "3" in the store, while card 7001 still has status
        // "1".
        assertEquals("3", server.backend.store.find("score_cards", "id", "7006").get("status"));
        assertEquals("1", server.backend.store.find("score_cards", "id", "7001").get("status"));
    }

    /** Pulling the batch list down loads it again, with a batch made since it was opened. */
    @Test
    public void pullingTheBatchListDownReloadsIt() throws Exception {
        loggedIn(server, MERCHANT);
        SJ_JF_Card_Activity screen = Robolectric.buildActivity(SJ_JF_Card_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_JF_Card_Activity.class)).setup().get();
        // The cast to SJ_Card_down_ManagerFrag gives access to onRefresh.
        SJ_Card_down_ManagerFrag batches = (SJ_Card_down_ManagerFrag) screen.getSupportFragmentManager().getFragments().get(1);
        ListView list = batches.getView().findViewById(R.id.load_listview);
        // Lets the first load finish before counting; otherwise shown could come from a
        // half-filled list and the +1 check below would be off.
        BackendRule.settle();
        int shown = list.getAdapter().getCount();

        // A score batch row for this merchant whose createtime is the current time in Unix
        // seconds.
        Map<String, Object> batch = new HashMap<>();
        batch.put("kind", "score");
        batch.put("owner_id", MERCHANT);
        batch.put("batch_num", "J20261215");
        batch.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        batch.put("ready", "0");
        server.backend.store.insert("card_batches", batch);
        // Calls the fragment's refresh handler, as a pull-down would.
        batches.onRefresh();
        // Exactly one more row: the reload replaces the list's contents rather than appending the
        // old rows to them.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == shown + 1);
    }
}
