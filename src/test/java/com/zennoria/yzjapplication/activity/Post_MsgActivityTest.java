/*
 * Covers the feedback screen: pictures are added as if they came back from the crop screen, text
 * is typed, and the submitted row is checked in the backend. The picture grid keeps an add cell
 * until four pictures are chosen, and after that no cell opens the picker.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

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

import java.util.List;
import java.util.Map;

/** Feedback to customer service with pictures that come back from the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class Post_MsgActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Post_MsgActivity screen;

    /**
     * Runs before each test, so every test starts with user 1001 logged in and a newly built
     * screen.
     */
    @Before
    public void open() {
        loggedIn(server, "1001");
        screen = Robolectric.buildActivity(Post_MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Post_MsgActivity.class)).setup().get();
    }

    @Test
    public void feedbackWithPicturesIsStored() throws Exception {
        // Uses the helper shared with the merchant feedback test to deliver a cropped picture to
        // the screen.
        SJ_Post_MsgActivityTest.addPicture(screen, "f1.png");
        type(screen, R.id.ed_msg, "希望增加夜间模式");
        Tap.tap(screen.findViewById(R.id.tx_go_post));
        waitForToast("提交成功，感谢您的反馈");

        List<Map<String, Object>> rows = server.backend.store.where("feedback", "user_id", "1001");
        // The last row for the user is taken as the newest one, the one just submitted.
        Map<String, Object> row = rows.get(rows.size() - 1);
        assertEquals("希望增加夜间模式", row.get("content"));
        // The row stores the number of pictures uploaded, one here.
        assertEquals(1, ((Number) row.get("images")).intValue());
    }

    @Test
    public void theAddCellOpensThePickerUntilFourPicturesAreChosen() throws Exception {
        GridView grid = screen.findViewById(R.id.img_gridview);
        for (int i = 0; i < 3; i++) SJ_Post_MsgActivityTest.addPicture(screen, "p" + i + ".png");
        // Three pictures plus the trailing add cell make four cells.
        assertEquals(4, grid.getAdapter().getCount());
        SJ_Post_MsgActivityTest.addPicture(screen, "p3.png");
        // With a fourth picture the add cell is dropped, so the count stays at four.
        assertEquals(4, grid.getAdapter().getCount());
        // The dialog record is cleared, so the null check below only sees a dialog this click
        // opens.
        ShadowDialog.reset();
        // Cell 3 is now a picture rather than the add cell, so clicking it opens no picker dialog.
        shadowOf(grid).performItemClick(3);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
