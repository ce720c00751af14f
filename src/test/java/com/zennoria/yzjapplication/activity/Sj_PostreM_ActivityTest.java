/*
 * Exercises the merchant poster screen. open waits for the QR code image, then each test changes
 * the poster source and checks the merchant's trader_materials row. One test feeds a picture
 * result and expects the newest upload's filename to become the poster image. It then taps share
 * and waits for a chooser. The other selects the system posters and reopens the screen to see that
 * choice restored.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The merchant's poster, as the merchant centre (SJ_MsgActivity) opens it: its own picture or the system posters, with the store's QR code. */
@RunWith(RobolectricTestRunner.class)
public class Sj_PostreM_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Sj_PostreM_Activity open() throws Exception {
        Sj_PostreM_Activity screen = Robolectric.setupActivity(Sj_PostreM_Activity.class);
        // The QR image is set only after loading, so the tests wait for it before tapping.
        BackendRule.waitFor(() -> ((ImageView) screen.findViewById(R.id.img_code)).getDrawable() != null);
        return screen;
    }

    private Map<String, Object> material() {
        // Queries the store again on each call, so saved changes are visible.
        return server.backend.store.find("trader_materials", "user_id", MERCHANT);
    }

    /** A cropped picture of its own is uploaded and kept as the poster; the poster is then shared as an image. */
    @Test
    public void ownPicture() throws Exception {
        loggedIn(server, MERCHANT);
        Sj_PostreM_Activity screen = open();
        // Writing a few bytes to the cache dir gives the upload a real file path.
        File photo = new File(RuntimeEnvironment.application.getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // Calls onActivityResult directly with request code 102 and a logo_url extra naming the
        // file.
        screen.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
        waitForToast("保存成功");
        // The last uploads row is the one just made, and its filename must become the poster
        // image.
        assertEquals(server.backend.store.table("uploads").get(server.backend.store.table("uploads").size() - 1).get("filename"),
                material().get("image"));

        Tap.tap(screen.findViewById(R.id.post_pic));
        // Sharing starts asynchronously, so the test polls for a chooser intent instead of reading
        // once.
        BackendRule.waitFor(() -> {
            Intent share = shadowOf(screen).getNextStartedActivity();
            return share != null && Intent.ACTION_CHOOSER.equals(share.getAction());
        });
    }

    /** Switching to the system posters is kept: the screen opens on them next time. */
    @Test
    public void systemPosters() throws Exception {
        loggedIn(server, MERCHANT);
        Sj_PostreM_Activity screen = open();
        // The pager shows at once; the choice is saved in the background, hence the toast wait.
        Tap.tap(screen.findViewById(R.id.sys_pic));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_viewpage).getVisibility());
        waitForToast("保存成功");
        assertEquals("1", material().get("is_sys"));

        Sj_PostreM_Activity again = open();
        // A fresh screen must read the saved choice: the pager is visible and the own-picture area
        // is gone.
        BackendRule.waitFor(() -> again.findViewById(R.id.rel_viewpage).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.rel_img).getVisibility() == View.GONE);
    }
}
