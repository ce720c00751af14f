/*
 * Drives the review screen for one received but unreviewed order that holds two goods. open() logs
 * in, copies that order from the backend store into the bean the screen expects, starts the
 * screen, then forces a layout so the per-goods rows exist as ListView children. The photo test
 * walks the whole chain in order: grid tap, source menu, gallery pick result, crop result, upload,
 * then stars and text per row, then posting. The other tests cover a crop whose file is missing
 * and a review that lacks stars, checking both the toasts and the order's is_comment field in the
 * store.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.New_Cropper_Activity;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShop_Goods_Comment_Activity;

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
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelfShop_Goods_Comment_ActivityTest {
    /**
     * Every test here reviews this order, so its two goods give the list rows 0 and 1, and its
     * is_comment field starts at "0".
     */
    private static final String ORDER = "SS202611100004"; // received, not reviewed: 2 goods

    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The stored order is serialised to JSON and parsed back as
     * Shop_Order_Bean.DataBeanX.DataBean, so the screen gets the same Serializable "dataBean"
     * extra a list row would hand it. Layout runs last because the tests reach rows through
     * getChildAt.
     */
    private SelfShop_Goods_Comment_Activity open() {
        Mall.login(server);
        String json = new Gson().toJson(server.backend.store.find("mall_orders", "order_sn", ORDER));
        Shop_Order_Bean.DataBeanX.DataBean order = new Gson().fromJson(json, Shop_Order_Bean.DataBeanX.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfShop_Goods_Comment_Activity.class).putExtra("dataBean", order);
        SelfShop_Goods_Comment_Activity review = Robolectric.buildActivity(SelfShop_Goods_Comment_Activity.class, intent).setup().get();
        layout(review.findViewById(R.id.listview));
        return review;
    }

    /** Lays the rows out, as the screen's next frame would: posting reads the rows on screen. */
    private static void layout(ListView list) {
        // Pending main-thread work, such as the adapter being filled, runs before measuring;
        // measured earlier, the list would have no rows to lay out.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 1080 by 1920 specs give the list a real size, so it creates a child view for every
        // visible row; without this getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Sets one row's rating and comment text, the two inputs posting reads from each row; 0 stars
     * leaves that goods unrated.
     */
    private static void write(View row, int stars, String text) {
        ((RatingBar) row.findViewById(R.id.ratingbar)).setRating(stars);
        ((EditText) row.findViewById(R.id.edit_msg)).setText(text);
    }

    /** Each goods of a received order gets stars, words and a photo from the gallery (cropped, uploaded); posting stores the reviews. */
    @Test
    public void reviewWithPhoto() throws Exception {
        SelfShop_Goods_Comment_Activity review = open();
        ListView list = review.findViewById(R.id.listview);
        ((GridView) list.getChildAt(0).findViewById(R.id.img_gridview)).performItemClick(null, 0, 0);
        // Tapping the grid's cell 0 opens a menu dialog of photo sources, and its item 0 starts
        // the gallery pick.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.content_list)).performItemClick(null, 0, 0); // the album
        Intent pick = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result only has to point at a real file; the few bytes written are a PNG
        // header and not a whole image.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // receiveResult hands the pick back to the screen as RESULT_OK with the file's Uri, and
        // the screen answers by starting the cropper.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(review).getNextStartedActivity();
        assertEquals(New_Cropper_Activity.class.getName(), crop.getComponent().getClassName());
        // The cropper's answer carries the cropped file's path under "logo_url"; the upload reads
        // this path.
        shadowOf(review).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
        // the uploaded photo shows in the goods' grid, before its add cell
        BackendRule.waitFor(() -> {
            // The layout is redone on every poll because the grid only shows the new cell after
            // the rows are measured and laid out again.
            layout(list);
            // 2 cells are the uploaded photo and the add cell that stays after it.
            return ((GridView) list.getChildAt(0).findViewById(R.id.img_gridview)).getAdapter().getCount() == 2;
        });
        write(list.getChildAt(0), 5, "礼盒很精致");
        write(list.getChildAt(1), 4, "敷完很水润");
        Tap.tap(review.findViewById(R.id.tx_post));
        BackendRule.waitFor(() -> ShadowToast.showedToast("评价成功"));
        // A stored "1" in is_comment shows the order was marked as reviewed by the server, not
        // only by the screen.
        assertEquals("1", server.backend.store.find("mall_orders", "order_sn", ORDER).get("is_comment"));
        List<Map<String, Object>> reviews = server.backend.store.where("mall_comments", "comment", "礼盒很精致");
        assertEquals("5", reviews.get(0).get("level"));
        // The review's pic list must hold the file name the upload stored, which ties the photo to
        // the first goods' review.
        assertEquals(server.backend.store.table("uploads").get(0).get("filename"), ((List<?>) reviews.get(0).get("pic")).get(0));
        assertEquals("4", server.backend.store.where("mall_comments", "comment", "敷完很水润").get(0).get("level"));
        // The screen finishes a short while after the success toast, so the clock is moved 600 ms
        // forward before its finishing and result code are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    /** A cropped photo whose file is gone is not uploaded: the user is told and the loading dialog closes. */
    @Test
    public void croppedPhotoGone() throws Exception {
        SelfShop_Goods_Comment_Activity review = open();
        ListView list = review.findViewById(R.id.listview);
        ((GridView) list.getChildAt(0).findViewById(R.id.img_gridview)).performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 0, 0); // the album
        Intent pick = shadowOf(review).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(review).getNextStartedActivity();
        // This path is in the same folder but is never created, so the crop result names a file
        // that does not exist.
        File gone = new File(photo.getParentFile(), "gone-" + photo.getName());
        shadowOf(review).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", gone.getPath()));
        // The file_err toast comes straight back from the result, with no wait, so no upload
        // request is made for the missing file.
        assertEquals(review.getString(R.string.file_err), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading dialog shown for the upload; it must be closed again
        // and not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A goods left without stars is refused by the server and the order stays unreviewed. */
    @Test
    public void reviewNeedsStars() throws Exception {
        SelfShop_Goods_Comment_Activity review = open();
        ListView list = review.findViewById(R.id.listview);
        write(list.getChildAt(0), 5, "礼盒很精致");
        // Row 1 gets 0 stars, so it is still unrated while its text is set.
        write(list.getChildAt(1), 0, "还没用");
        Tap.tap(review.findViewById(R.id.tx_post));
        // The refusal comes back from the server as this toast, so the check also waits on the
        // request.
        BackendRule.waitFor(() -> ShadowToast.showedToast("请为商品打分"));
        // The order keeps "0", so a refused post leaves nothing marked as reviewed.
        assertEquals("0", server.backend.store.find("mall_orders", "order_sn", ORDER).get("is_comment"));
        assertEquals(false, review.isFinishing());
    }
}
