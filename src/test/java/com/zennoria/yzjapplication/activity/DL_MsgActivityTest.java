/*
 * Opens the agent centre for the AGENT user, set up through the statically imported
 * SJ_ManagerSteps helpers, and checks that the name line ends with the logged-in phone. It waits
 * until the share text has been fetched into UserConfig, then clicks tool grid items by position
 * and checks which screen each one starts.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agent centre, as "mine" opens it: its profile, the share text it fetches, and its tool grid. */
@RunWith(RobolectricTestRunner.class)
public class DL_MsgActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theToolGridOpensTheAgentsScreens() throws Exception {
        loggedIn(server, AGENT);
        DL_MsgActivity screen = Robolectric.buildActivity(DL_MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DL_MsgActivity.class)).setup().get();
        assertTrue(text(screen, R.id.tx_name).endsWith(UserConfig.instance().phone));
        // The share text reaches the UserConfig singleton asynchronously, so the grid is only used
        // once it is non-empty.
        BackendRule.waitFor(() -> UserConfig.instance().share_text != null && !UserConfig.instance().share_text.isEmpty());

        GridView tools = screen.findViewById(R.id.gridView);
        // Item 5 starts the report with isDL true, which shows its agent sections. Item 0 starts
        // the merchant manager.
        shadowOf(tools).performItemClick(5);
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(DL_BaoBiaoActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("isDL", false));

        shadowOf(tools).performItemClick(0);
        assertEquals(SJ_Manager_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
