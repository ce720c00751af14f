/*
 * Tests the feedback form sent to a merchant. Each test logs in as user 1001 and opens the form
 * with the merchant's phone under sj_phone. Sent messages are checked as the last row of the
 * backend's feedback table. addPicture attaches images by replaying the add-cell menu, the gallery
 * pick and the crop result. Further checks: an empty message raises a toast and sends nothing, and
 * the counter under the field counts down from 300.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Feedback to a merchant, as the merchant detail's message tab opens it (with the merchant's phone). */
@RunWith(RobolectricTestRunner.class)
public class SJ_Post_MsgActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_Post_MsgActivity screen;

    @Before
    public void open() {
        loggedIn(server, "1001");
        // The phone passed as sj_phone is what the stored feedback row must carry as trader_phone.
        screen = Robolectric.buildActivity(SJ_Post_MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_Post_MsgActivity.class)
                        .putExtra("sj_phone", "13800000004")).setup().get();
    }

    /**
     * Adds a picture as a user does: the add cell, "album" in the menu, a file from the gallery,
     * then the crop screen hands back the cropped picture's path under "logo_url".
     */
    static void addPicture(Activity screen, String name) throws Exception {
        // Lives in the app's cache directory; each call's name is distinct, so two pictures are
        // two files.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only the first four bytes of the PNG signature are written, not a whole image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        GridView grid = screen.findViewById(R.id.img_gridview);
        // The add cell is the grid's last cell. The count is read on every call, so the tap
        // follows the cell as pictures are added ahead of it.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        shadowOf(menu).performItemClick(0);
        // The gallery request must be an ACTION_PICK started for result. Its own intent is passed
        // back so receiveResult finds the matching request.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(New_Cropper_Activity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is answered with the original file's path under logo_url.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("logo_url", picture.getPath()));
    }

    /**
     * The whole feedback table; the tests treat its last row as the one just posted.
     */
    private List<Map<String, Object>> feedback() {
        return server.backend.store.table("feedback");
    }

    @Test
    public void aMessageReachesTheMerchant() throws Exception {
        type(screen, R.id.ed_msg, "菜品很好吃，希望多出新品");
        Tap.tap(screen.findViewById(R.id.tx_go_post));
        waitForToast("提交成功，感谢您的反馈");

        // Taking the last element as the new row relies on the table keeping insertion order.
        Map<String, Object> row = feedback().get(feedback().size() - 1);
        assertEquals("菜品很好吃，希望多出新品", row.get("content"));
        assertEquals("13800000004", row.get("trader_phone"));
    }

    @Test
    public void picturesGoWithTheMessage() throws Exception {
        addPicture(screen, "a.png");
        addPicture(screen, "b.png");
        type(screen, R.id.ed_msg, "环境不错");
        Tap.tap(screen.findViewById(R.id.tx_go_post));
        waitForToast("提交成功，感谢您的反馈");

        Map<String, Object> row = feedback().get(feedback().size() - 1);
        // The count is read through Number, so it passes whether the store holds an Integer, a
        // Long or a Double.
        assertEquals(2, ((Number) row.get("images")).intValue());
        assertEquals("2", row.get("type"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        int before = feedback().size();
        Tap.tap(screen.findViewById(R.id.tx_go_post));
        // The toast is read straight after the tap with no wait, so the empty check happens before
        // any request is sent.
        assertEquals(screen.getString(R.string.post_txt), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Any work still pending finishes before the size is compared, so a stray post would show
        // up as a new row.
        BackendRule.settle();
        assertEquals(before, feedback().size());
    }

    @Test
    public void theCounterShowsWhatIsLeftOfThreeHundred() {
        type(screen, R.id.ed_msg, "好");
        // One typed character leaves 299 of the 300 allowed.
        assertTrue(text(screen, R.id.tx_txt_num).contains("299"));
    }
}
