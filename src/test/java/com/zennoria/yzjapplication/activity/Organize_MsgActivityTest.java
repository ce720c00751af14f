/*
 * Opens the organisation home as an agent and checks that its three balances match that agent's
 * wallet row in the backend. It then checks that the last cell of its tool grid opens the
 * privileges screen.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The organisation home (nothing in the app starts it): its balances from call/auser and its tool grid. */
@RunWith(RobolectricTestRunner.class)
public class Organize_MsgActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheBalancesAndTheLastToolOpensThePrivileges() throws Exception {
        loggedIn(server, AGENT);
        // AppConfig.option4 is static and shared across tests, so it is set explicitly to fix the
        // grid at fifteen tools.
        AppConfig.option4 = "1"; // its default: fifteen tools
        Map<String, Object> wallet = server.backend.store.find("wallets", "user_id", AGENT);
        Organize_MsgActivity screen = Robolectric.buildActivity(Organize_MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Organize_MsgActivity.class)).setup().get();
        // The balances arrive asynchronously, so the test waits until the first one shows the
        // wallet value before comparing all three.
        BackendRule.waitFor(() -> text(screen, R.id.tx_dh_money).equals(wallet.get("pick_up")));
        assertEquals(wallet.get("pick_up"), text(screen, R.id.tx_dh_money));
        assertEquals(wallet.get("ex_money"), text(screen, R.id.gold_num));
        assertEquals(wallet.get("money"), text(screen, R.id.tx_gold_line));

        GridView tools = screen.findViewById(R.id.gridView);
        // Position 14 is the fifteenth and last tool when option4 is "1".
        shadowOf(tools).performItemClick(14);
        assertEquals(Organize_Power_Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
