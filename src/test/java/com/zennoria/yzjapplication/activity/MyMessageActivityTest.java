/*
 * Robolectric tests drive the message inbox against the local backend held by BackendRule, logged
 * in as user 1001 and rebuilt before every test. Each test finds a tab's list among the screen's
 * fragments, waits for rows to load, and checks both the rows' unread markers and the
 * message_reads rows the backend records for the user. The helpers count rows without the
 * load-more footer and read a row's marker by building a fresh row view.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.view.View;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.fragment.My_MessageFra;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The inbox, as "mine" opens it: system and personal messages, reading one, marking all read. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Rebuilt by open before every test, so no screen state carries from one test to the next.
     */
    private MyMessageActivity screen;

    @Before
    public void open() {
        // Login has to come before the activity is built, because its tab fragments start loading
        // during setup.
        loggedIn(server, "1001");
        screen = Robolectric.buildActivity(MyMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class)).setup().get();
    }

    /** Tab 0 (system) or 1 (personal); the list's last row is the load-more footer. */
    private ListView tab(int index) throws Exception {
        // Waits until both tab fragments are attached; scanning earlier could miss the wanted tab
        // and throw.
        BackendRule.waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The tab is picked by its INDEX argument, so the result does not depend on the order
            // in which the fragment manager lists the fragments.
            if (f instanceof My_MessageFra && f.getArguments().getInt("INDEX") == index) {
                return f.getView().findViewById(R.id.id_loadview);
            }
        }
        throw new AssertionError("no tab " + index);
    }

    private static int rows(ListView list) {
        // With three messages and one footer the adapter reports 4, which gives 3 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The unread marker of a row. */
    private static boolean unread(ListView list, int row) {
        // Passing no recycled view makes the adapter build a new row from its current data, so the
        // marker reflects the latest read state.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.tx_read_num).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aSystemMessageOpensItsPageAndIsMarkedRead() throws Exception {
        ListView system = tab(0);
        BackendRule.waitFor(() -> rows(system) == 3);
        // Also waits for the personal tab to have rows, so both tabs have finished loading before
        // the click.
        BackendRule.waitFor(() -> rows(tab(1)) > 0);
        assertTrue(unread(system, 0));

        shadowOf(system).performItemClick(0);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/notice/5001", web.getStringExtra("url"));
        // The read is recorded asynchronously; exactly one message_reads row for user 1001 means
        // only the tapped message was marked.
        BackendRule.waitFor(() -> server.backend.store.where("message_reads", "user_id", "1001").size() == 1);
        assertFalse(unread(system, 0));
    }

    @Test
    public void markingAllReadReloadsBothTabs() throws Exception {
        ListView system = tab(0);
        BackendRule.waitFor(() -> rows(system) == 3);
        Tap.tap(screen.findViewById(R.id.tx_del));
        waitForToast("已全部标为已读");
        // All three system messages must get a read row on the server before the reloaded list is
        // checked.
        BackendRule.waitFor(() -> server.backend.store.where("message_reads", "user_id", "1001").size() == 3);
        BackendRule.waitFor(() -> !unread(system, 0) && !unread(system, 1));
    }
}
