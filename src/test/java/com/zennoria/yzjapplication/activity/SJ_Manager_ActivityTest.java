/*
 * Tests the agent's merchant list against the seeded backend of BackendRule. Every test first logs
 * in as the seed agent, then opens the screen and waits for the five seed merchants. One test
 * narrows the list by search, sets a commission through the option picker, and checks both the
 * stored value and the link to SJ_YJ_SetActivity. The other opens the list in selection mode and
 * checks that a tapped merchant's phone comes back as the activity result.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** The agent's merchants, as the agent home opens them: search, commission; and picking a merchant for an ad. */
@RunWith(RobolectricTestRunner.class)
public class SJ_Manager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void agent() {
        // Runs before each test so every screen loads with the agent's session.
        loggedIn(server, AGENT);
    }

    private SJ_Manager_Activity open(Intent intent) throws Exception {
        // setup() drives create, start and resume.
        SJ_Manager_Activity screen = Robolectric.buildActivity(SJ_Manager_Activity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.load_listview);
        // The list fills asynchronously, so callers only get the screen once all five rows are in
        // the adapter.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 5);
        return screen;
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SJ_Manager_Activity.class);
    }

    @Test
    public void searchesAMerchantAndSetsItsCommission() throws Exception {
        SJ_Manager_Activity screen = open(intent());
        ListView list = screen.findViewById(R.id.load_listview);
        Tap.tap(screen.findViewById(R.id.sj_search_2));
        type(screen, R.id.edit_search, "川味");
        Tap.tap(screen.findViewById(R.id.tx_search_start));
        // The search for 川味 must leave two merchants, the first being 川味小馆.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getChildAt(0);
        assertEquals("川味小馆", ((TextView) row.findViewById(R.id.name)).getText().toString());
        Tap.tap(row.findViewById(R.id.dl_bl));
        // Here the picker index and the stored commission coincide: index 20 is read back as "20"
        // on agent_merchants row 2101.
        pickOption(screen, 20);
        waitForToast("设置成功");
        assertEquals("20", server.backend.store.find("agent_merchants", "id", "2101").get("commission"));

        Tap.tap(screen.findViewById(R.id.tx_yj_set));
        assertEquals(SJ_YJ_SetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAMerchantReturnsItsLoginName() throws Exception {
        // With isTrader_sel the screen acts as a picker. The commission link is hidden, and
        // tapping a row ends the activity with RESULT_OK and the row's phone under sj_phone.
        SJ_Manager_Activity screen = open(intent().putExtra("isTrader_sel", true));
        assertEquals(View.GONE, screen.findViewById(R.id.tx_yj_set).getVisibility());
        // Position 2 is expected to be the merchant whose login is 13922220002.
        shadowOf((ListView) screen.findViewById(R.id.load_listview)).performItemClick(2);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13922220002", shadowOf(screen).getResultIntent().getStringExtra("sj_phone"));
        assertTrue(screen.isFinishing());
    }
}
