/*
 * Fills in and submits the card step of the merchant application as user 1001. The name and phone
 * are typed in setup, then each of the four ID photos is chosen and uploaded before posting. The
 * uploads table records the files in the order the photos were chosen, which is how the test
 * matches each stored application field to one photo.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The merchant application's second step, as the join screen opens it: name, phone and four ID photos. */
@RunWith(RobolectricTestRunner.class)
public class SJ_Apply_Card_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_Apply_Card_Activity screen;

    @Before
    public void open() {
        loggedIn(server, "1001");
        screen = Robolectric.buildActivity(SJ_Apply_Card_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_Apply_Card_Activity.class)).setup().get();
        type(screen, R.id.edit_name, "张三");
        type(screen, R.id.edit_phone, "13800000001");
    }

    /** Chooses the photo and waits until its upload's answer has closed the loading dialog. */
    private void photo(int id) throws Exception {
        choosePhoto(screen, screen.findViewById(id));
        // Each choice shows a loading dialog until its upload answers, and waiting for it to close
        // keeps the uploads in the order the photos were chosen.
        BackendRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendsTheApplicationWithTheUploadedPhotos() throws Exception {
        photo(R.id.img_card_1);
        photo(R.id.img_card_2);
        photo(R.id.img_card_3);
        photo(R.id.img_card_4);
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        waitForToast("提交成功，请等待审核");
        BackendRule.waitForLater(screen::isFinishing);

        Map<String, Object> apply = server.backend.store.find("trader_applies", "user_id", "1001");
        assertEquals("张三", apply.get("name"));
        // The photos were chosen from card 1 to card 4, so upload 3 is the fourth photo, saved as
        // license, and upload 0 is the first, saved as card_hand.
        assertEquals(server.backend.store.table("uploads").get(3).get("filename"), apply.get("license"));
        assertEquals(server.backend.store.table("uploads").get(0).get("filename"), apply.get("card_hand"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void allFourPhotosAreNeeded() throws Exception {
        photo(R.id.img_card_1);
        // With only one of the four photos uploaded, the post is refused and no application row is
        // created.
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        waitForToast("请上传完整的证件照");
        assertNull(server.backend.store.find("trader_applies", "user_id", "1001"));
    }
}
