package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Face_Recognition_Actitity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.My_SJ_JF_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class New_Mime_DL_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** An agent's Mine: profile, level progress and notices; the manager entry leads to the agent's face check. */
    @Test
    public void agentMineShowsProfileAndOpensTheAgentArea() throws Exception {
        Map<String, Object> user = New_Mime_FragmentTest.login(server, "1002");
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        View mine = New_Mime_FragmentTest.mine(main, New_Mime_DL_Fragment.class);
        Map<String, Object> profile = server.backend.store.find("home_profiles", "user_id", "1002");
        BackendRule.waitFor(() -> user.get("phone").equals(text(mine, R.id.tx_phone_me)));
        assertEquals(profile.get("usertype_name"), text(mine, R.id.tx_vip));
        assertEquals(profile.get("userScore"), text(mine, R.id.tx_history));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rel_manager_login).getVisibility());
        BackendRule.waitFor(() -> mine.findViewById(R.id.rel_exp).getVisibility() == View.VISIBLE
                && mine.findViewById(R.id.tx_read_num).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.finish_pro), text(mine, R.id.txt_1));
        assertEquals("3", text(mine, R.id.tx_read_num));

        // Only what the clicks below start is checked.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        mine.findViewById(R.id.lin_history).performClick();
        assertEquals(My_SJ_JF_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.rel_manager_login).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, choice.findViewById(R.id.sj_login).getVisibility());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        choice.findViewById(R.id.dl_login).performClick();
        BackendRule.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(Face_Recognition_Actitity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A merchant gets the experience bar (signin/exp) rather than the agent's level progress. */
    @Test
    public void merchantSeesExperience() throws Exception {
        New_Mime_FragmentTest.login(server, "1004");
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        View mine = New_Mime_FragmentTest.mine(main, New_Mime_DL_Fragment.class);
        Map<String, Object> profile = server.backend.store.find("home_profiles", "user_id", "1004");
        String exp = profile.get("exp") + "/" + profile.get("level_exp");
        BackendRule.waitFor(() -> exp.equals(text(mine, R.id.txt_2)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rel_manager_login).getVisibility());
    }
}
