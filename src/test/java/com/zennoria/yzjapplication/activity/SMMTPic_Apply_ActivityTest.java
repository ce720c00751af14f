/*
 * Checks the photo step of an organisation application. The test logs in user 1001 and passes the
 * earlier form under "apply_data". It feeds a photo into each of the four card slots through
 * onActivityResult and waits for each upload to finish. Then it submits and reads the org_applies
 * row back from the backend store. A second test shows that submitting with missing photos is
 * refused before any request is made.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The certificate photos of an organisation application, as Apply_Join_SMMT_Activity hands on its form ("apply_data"). */
@RunWith(RobolectricTestRunner.class)
public class SMMTPic_Apply_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Logs in user 1001 by storing a session token from the backend store in the UserConfig
     * singleton, which is done before setup so the screen's requests carry it. It then opens the
     * screen with the five form fields as a HashMap extra, which is Serializable as putExtra
     * needs.
     */
    private SMMTPic_Apply_Activity open() {
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig.instance().uid = "1001";
        UserConfig.instance().token = server.backend.store.login(user);
        HashMap<String, String> form = new HashMap<>();
        form.put("org_name", "西湖读书会");
        form.put("law_name", "王小明");
        form.put("idcard_sn", "330106199001011234");
        form.put("mobile", "13800000001");
        form.put("license_sn", "91330106MA2AB12345");
        Intent intent = new Intent(RuntimeEnvironment.application, SMMTPic_Apply_Activity.class).putExtra("apply_data", form);
        return Robolectric.buildActivity(SMMTPic_Apply_Activity.class, intent).setup().get();
    }

    /** The four photos are uploaded as they are cropped, then the application goes in with them and waits for review. */
    @Test
    public void applyWithTheFourPhotos() throws Exception {
        SMMTPic_Apply_Activity screen = open();
        // Only a readable file at a real path is needed here; the same file is used for all four
        // cards.
        File photo = new File(RuntimeEnvironment.application.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // Each card is tapped first, so the photo path returned next through onActivityResult with
        // request code 102 is taken for that card, without running any picker screen.
        int[] cards = {R.id.img_card_1, R.id.img_card_2, R.id.img_card_3, R.id.img_card_4};
        for (int card : cards) {
            Tap.tap(screen.findViewById(card));
            screen.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
            // The next card is only fed once the dialog shown during the upload has closed, so the
            // four uploads run one after another.
            BackendRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        // Submitting is asynchronous, so the test waits until a row for user 1001 exists before
        // reading it.
        BackendRule.waitFor(() -> !server.backend.store.where("org_applies", "user_id", "1001").isEmpty());
        Map<String, Object> apply = server.backend.store.find("org_applies", "user_id", "1001");
        assertEquals("西湖读书会", apply.get("org_name"));
        // An uploaded photo address was stored with the application, not only the typed form
        // fields.
        assertTrue(!String.valueOf(apply.get("idcard_back")).isEmpty());
        BackendRule.waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Without all four photos nothing is sent. */
    @Test
    public void allPhotosAreRequired() {
        SMMTPic_Apply_Activity screen = open();
        // With no photos the refusal toast is already shown when the tap returns, so no wait is
        // needed, and no row is written.
        Tap.tap(screen.findViewById(R.id.tx_Post_allMsg));
        assertEquals("请上传完整的证件照", ShadowToast.getTextOfLatestToast());
        assertTrue(server.backend.store.where("org_applies", "user_id", "1001").isEmpty());
    }
}
