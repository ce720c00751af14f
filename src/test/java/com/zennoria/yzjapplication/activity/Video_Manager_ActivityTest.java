/*
 * Covers the logged-in merchant's promo video screen, which open() builds before each test. tab()
 * finds the list of the SJ_Video_Frag that has a given index argument. pickVideo() writes a
 * 2048-byte file, opens the post menu and hands that file back as the picker's result. The upload
 * tests confirm the dialog, then check either the stored object and its under-review row or the
 * network-error toast. The delete test counts the rows on both tabs, confirms the alert and checks
 * that the row left the store.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.fragment.SJ_Video_Frag;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.Activity;
import android.net.Uri;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;


/** A merchant's promo videos, as the merchant centre opens them: upload a picked video, delete one. */
@RunWith(RobolectricTestRunner.class)
public class Video_Manager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Video_Manager_Activity screen;

    @Before
    public void open() {
        loggedIn(server, MERCHANT);
        screen = Robolectric.buildActivity(Video_Manager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Video_Manager_Activity.class)).setup().get();
    }

    private ListView tab(int index) throws Exception {
        // Waits until both tabs' fragments exist, then matches on the index argument instead of on
        // their place in the list.
        BackendRule.waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SJ_Video_Frag && f.getArguments().getInt("index") == index) {
                return f.getView().findViewById(R.id.load_listview);
            }
        }
        // Fails the test when no fragment carries that index.
        throw new AssertionError("no tab " + index);
    }

    private static int rows(ListView list) {
        // Footer views count in the adapter, so 3 entries with one footer make 2 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Picks a 2048-byte video from the gallery; the confirm dialog is then showing. */
    private void pickVideo() throws Exception {
        // 2048 zero bytes in the cache dir; the size check on the stored object relies on this
        // length.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        Tap.tap(screen.findViewById(R.id.post_video));
        // Entry 0 of the post menu's list is the one that starts the picker.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        shadowOf(menu).performItemClick(0);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Answers the pick with a file Uri for the video written above; the confirm dialog is then
        // the latest dialog.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    @Test
    public void aPickedVideoIsUploadedAndGoesUnderReview() throws Exception {
        pickVideo();
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));

        waitForToast("上传成功，请等待审核");
        // The first oss_objects row is taken as the uploaded object.
        Map<String, Object> object = server.backend.store.table("oss_objects").get(0);
        assertEquals(2048, ((Number) object.get("size")).intValue());
        // The key starts with traderVideo/13800000004/.
        assertEquals(true, ((String) object.get("key")).startsWith("traderVideo/13800000004/"));
        List<Map<String, Object>> review = server.backend.store.where("trader_videos", "status", "0");
        // The last status "0" video row points its playUrl at the uploaded key.
        assertEquals(object.get("key"), review.get(review.size() - 1).get("playUrl"));
    }

    /** An upload while the network is down closes the loading dialog and says so. */
    @Test
    public void anUploadWithoutNetworkClosesTheLoadingDialog() throws Exception {
        pickVideo();
        // Changed only after pickVideo, so only the upload that follows goes to this address.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        waitForToast(screen.getString(R.string.net_error));
        // The loading dialog, the latest one, must have closed once the error came back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReviewedVideoIsDeletedAfterConfirming() throws Exception {
        ListView under = tab(0), reviewed = tab(1);
        // One row is under review and two are reviewed before the delete.
        BackendRule.waitFor(() -> rows(under) == 1 && rows(reviewed) == 2);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        Tap.tap(reviewed.getChildAt(0).findViewById(R.id.img_del));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the delete.
        Tap.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除成功");
        BackendRule.waitFor(() -> rows(reviewed) == 1);
        // Row 9502 is gone from trader_videos.
        assertEquals(null, server.backend.store.find("trader_videos", "id", "9502"));
    }
}
