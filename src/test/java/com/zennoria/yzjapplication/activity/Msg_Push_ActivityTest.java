/*
 * Signs in as the merchant from SJ_ManagerSteps and opens Msg_Push_Activity with its three stored
 * pushes listed. It then sends a push through the new-message dialog. A complete push is stored
 * and leads the list, while one without a title is refused and the store is left unchanged.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A merchant's marketing pushes, as the marketing screen opens them: the list, and a new push. */
@RunWith(RobolectricTestRunner.class)
public class Msg_Push_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Msg_Push_Activity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        screen = Robolectric.buildActivity(Msg_Push_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Msg_Push_Activity.class)).setup().get();
        list = screen.findViewById(R.id.load_listview);
        // The adapter is checked first because rows reads it; the merchant starts with three
        // pushes.
        BackendRule.waitFor(() -> list.getAdapter() != null && rows() == 3);
    }

    /** The pushes shown (the list's last row is the load-more footer). */
    private int rows() {
        // With three pushes and one footer, the adapter counts 4 and this returns 3.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Opens the dialog with new_msg, fills in the title and content, then sends with tx_send.
     */
    private void send(String title, String content) {
        Tap.tap(screen.findViewById(R.id.new_msg));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.ed_content)).setText(content);
        Tap.tap(dialog.findViewById(R.id.tx_send));
    }

    @Test
    public void aSentPushIsStoredAndHeadsTheList() throws Exception {
        send("元旦特惠", "全场八折");
        waitForToast("推送已发送");
        // The list is filled after the toast, so the fourth row is awaited separately.
        BackendRule.waitFor(() -> rows() == 4);

        assertEquals(4, server.backend.store.where("push_messages", "user_id", MERCHANT).size());
        android.view.View first = list.getAdapter().getView(0, null, list);
        // Row 0 holds the new push, which means the list is newest first.
        assertEquals("元旦特惠", ((android.widget.TextView) first.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPushWithoutTitleIsRefused() throws Exception {
        send("", "全场八折");
        waitForToast("请输入推送标题");
        // The count is checked only after the toast, once the refusal has been decided.
        assertEquals(3, server.backend.store.where("push_messages", "user_id", MERCHANT).size());
    }
}
