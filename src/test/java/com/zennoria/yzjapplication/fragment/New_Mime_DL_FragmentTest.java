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
