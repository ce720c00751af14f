/*
 * Tests video learning as an agent. The screen hosts two Video_Learning_Frag tabs, told apart by
 * their index argument, each with a load-more list. The first test opens a video from the all tab,
 * runs Video_Play_Activity from the started Intent, then pauses and stops it, after which the
 * history for AGENT holds three entries. The second long-presses a history entry, confirms the
 * dialog and checks that the stored history shrinks.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Video_Learning_Bean;
import com.zennoria.yzjapplication.fragment.Video_Learning_Frag;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Video learning, as the agent centre opens it: all videos, the watch history, and playing one. */
@RunWith(RobolectricTestRunner.class)
public class Video_Learning_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Video_Learning_Activity screen;

    @Before
    public void open() {
        loggedIn(server, AGENT);
        screen = Robolectric.buildActivity(Video_Learning_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Video_Learning_Activity.class)).setup().get();
    }

    /** The list of tab 0 (all) or 1 (history); its last row is the load-more footer. */
    private ListView tab(int index) throws Exception {
        // Both fragments are attached only after setup, so the loop waits until the manager holds
        // two.
        BackendRule.waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Video_Learning_Frag && f.getArguments().getInt("index") == index) {
                return f.getView().findViewById(R.id.load_listview);
            }
        }
        // Reached when no fragment carries the requested index, so a wrong tab number fails
        // clearly instead of returning null.
        throw new AssertionError("no tab " + index);
    }

    private static int rows(ListView list) {
        // The adapter's count includes the load-more footer, so it is subtracted: five videos give
        // an adapter count of 6.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void aVideoOfTheListPlaysAndGoesIntoTheHistory() throws Exception {
        ListView all = tab(0);
        BackendRule.waitFor(() -> rows(all) == 5);
        // Clicking adapter position 0 opens the first video, whose id 8001 is then checked on the
        // started Intent.
        shadowOf(all).performItemClick(0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Video_Play_Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("8001", ((Video_Learning_Bean.DataBeanX.DataBean) play.getSerializableExtra("video_data")).getId());

        ActivityController<Video_Play_Activity> player = Robolectric.buildActivity(Video_Play_Activity.class, play).setup();
        ListView hot = player.get().findViewById(R.id.my_list);
        BackendRule.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3);
        // The history already holds two entries for AGENT, as the second test shows, so a count of
        // 3 after pause and stop means this play was recorded.
        player.pause().stop();
        BackendRule.waitFor(() -> server.backend.store.where("watch_history", "user_id", AGENT).size() == 3);
    }

    @Test
    public void anEntryOfTheHistoryIsDeletedAfterConfirming() throws Exception {
        ListView history = tab(1);
        BackendRule.waitFor(() -> rows(history) == 2);
        // The long-click listener is called directly with a null view, and position 0 marks the
        // entry to delete.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        Tap.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除成功");
        BackendRule.waitFor(() -> rows(history) == 1);
        assertEquals(1, server.backend.store.where("watch_history", "user_id", AGENT).size());
        // The entry left has logid 9001, so the deleted entry was the other of the two.
        assertEquals("9001", server.backend.store.where("watch_history", "user_id", AGENT).get(0).get("logid"));
    }
}
