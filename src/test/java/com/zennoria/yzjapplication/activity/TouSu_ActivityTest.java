/*
 * Drives the complaint screen end to end. A submit with no text is rejected first. A gallery pick
 * is then simulated by returning a PNG file Uri as the activity result, and the crop screen this
 * starts is run as a real activity whose result is passed back. Finally the text and one image are
 * posted and the stored feedback row is checked. The second test points AppConfig.baseUrl at an
 * address that cannot connect, to force the failure path.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.AccountSteps.type;
import static com.zennoria.yzjapplication.activity.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Complaint and feedback: text with a cropped picture from the gallery, posted to feedback/feed. */
@RunWith(RobolectricTestRunner.class)
public class TouSu_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void complaintWithAPictureIsPosted() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // A real PNG is written to the cache directory so the cropper has an image file to load
        // from the returned Uri.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "complaint.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TouSu_Activity complaint = Robolectric.buildActivity(TouSu_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), TouSu_Activity.class)).setup().get();
        // Nothing has been typed yet, so this tap covers the empty case and shows the post_txt
        // toast.
        Tap.tap(complaint.findViewById(R.id.tx_go_post));
        waitForToast(complaint.getString(R.string.post_txt));

        GridView grid = complaint.findViewById(R.id.img_gridview);
        // Grid item 0 opens a choice dialog. The dialog's first entry starts an activity for a
        // result, which the test answers as the gallery.
        grid.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 0, 0);
        Intent gallery = shadowOf(complaint).getNextStartedActivityForResult().intent;
        shadowOf(complaint).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(complaint).getNextStartedActivityForResult().intent;
        // The crop Intent the complaint screen started is replayed into a real
        // New_Cropper_Activity. After its two taps, the cropper's own result code and Intent are
        // handed back unchanged.
        New_Cropper_Activity cropper = Robolectric.buildActivity(New_Cropper_Activity.class, cropIntent).setup().get();
        Tap.tap(cropper.findViewById(R.id.tet_ok));
        Tap.tap(cropper.findViewById(R.id.pay_money));
        shadowOf(complaint).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // One added picture makes two grid entries, so the grid keeps one entry besides the
        // pictures.
        assertEquals(2, grid.getAdapter().getCount());

        type(complaint, R.id.ed_msg, "商家未按约定发货");
        Tap.tap(complaint.findViewById(R.id.tx_go_post));
        waitForToast("提交成功，感谢您的反馈");

        Map<String, Object> row = server.backend.store.find("feedback", "user_id", "1001");
        assertEquals("商家未按约定发货", row.get("content"));
        assertEquals(1, row.get("images"));
    }

    /** With the network down the complaint fails with a toast and the posting dialog goes. */
    @Test
    public void aFailedPostClosesThePostingDialog() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        TouSu_Activity complaint = Robolectric.buildActivity(TouSu_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), TouSu_Activity.class)).setup().get();
        type(complaint, R.id.ed_msg, "商家未按约定发货");
        // Only the post fails, because baseUrl changes after the screen is built and the text
        // typed. Nothing listens on loopback port 1, so the connection is refused.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Tap.tap(complaint.findViewById(R.id.tx_go_post));
        waitForToast("提交失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
