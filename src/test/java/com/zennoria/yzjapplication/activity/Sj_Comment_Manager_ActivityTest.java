/*
 * Walks the merchant's comment manager. It finds the all-comments fragment and checks a replied
 * row and a row with pictures. It then switches to the unanswered tab, opens the reply screen for
 * its first comment and plays a reply. The reply screen is never run: the comment is marked
 * replied in the store, and a result is handed back to the activity so the unanswered page
 * reloads.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.fragment.Sj_Comment_Manager_Frag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Sj_Comment_Manager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * All comments on the first tab with their stars, pictures and replies; the unanswered ones on
     * the third, where 回复 opens the reply screen with the comment's id and text, and after a reply
     * the list reloads without it.
     */
    @Test
    public void opensTheReplyForAnUnansweredComment() throws Exception {
        loggedIn(server, MERCHANT);
        Sj_Comment_Manager_Activity comments = Robolectric.setupActivity(Sj_Comment_Manager_Activity.class);
        View all = null;
        for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
            // The all-comments page is the Sj_Comment_Manager_Frag created without arguments,
            // while the filtered pages carry a code argument.
            if (f instanceof Sj_Comment_Manager_Frag && f.getArguments() == null) all = f.getView();
        }
        // Rows are inflated through the shared helpers only after all five seeded comments have
        // loaded.
        waitForRows(all, R.id.load_listview, 5);
        View answered = row(all, R.id.load_listview, 1);
        assertEquals("抱歉，高峰期出餐慢，我们会改进。", text(answered, R.id.tx_restore));
        // A replied comment shows its reply text and hides the rel_back area.
        assertEquals(View.GONE, answered.findViewById(R.id.rel_back).getVisibility());
        // Each star is its own image view; the second is visible and the third hidden.
        assertEquals(View.VISIBLE, answered.findViewById(R.id.img_star_2).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.img_star_3).getVisibility());
        View pictures = row(all, R.id.load_listview, 4);
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.lin_img_all).getVisibility());
        // The picture strip is shown, and the unused third slot is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, pictures.findViewById(R.id.img_3).getVisibility());

        // Tab index 2 is the unanswered list, and page() finds its fragment by the code argument
        // "0".
        openTab(comments.findViewById(R.id.tabs_lay), comments.findViewById(R.id.all_found_page), 2);
        View open = page(comments, "code", "0").getView();
        waitForRows(open, R.id.load_listview, 3);
        View first = row(open, R.id.load_listview, 0);
        assertEquals("拍黄瓜很爽口。", text(first, R.id.tx_commit));
        Tap.tap(first.findViewById(R.id.lin_back));
        Intent reply = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(SJ_RePlay_Activity.class.getName(), reply.getComponent().getClassName());
        // The comment's id travels as an int extra; 805 is the first unanswered comment.
        assertEquals(805, reply.getIntExtra("id", 0));

        // Marking the row replied in the store plays the reply screen's effect on the backend.
        server.backend.store.find("trader_comments", "id", 805).put("is_replay", "1");
        shadowOf(comments).receiveResult(reply, 2, null);
        // Result code 2 is returned to the activity, and the unanswered page reloads without
        // comment 805.
        waitForRows(open, R.id.load_listview, 2);
    }
}
