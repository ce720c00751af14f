/*
 * Logs user 1001 in by hand and opens the merchant-order review screen with an order number, shop
 * name and empty logo. Posting with no text is refused. A photo file is then handed to the screen
 * as the crop step's result; the screen uploads it and replaces the image's tag with the server's
 * stored name. Posting text with that photo marks the order commented and stores the review under
 * the same picture name.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Reviewing a merchant order with a photo, as Goods_Pay_Order_QB opens it (order_sn, sj_name, logo_url). RouteUtils group. */
@RunWith(RobolectricTestRunner.class)
public class SjGoods_Comment_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void reviewAnOrderOnce() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig.instance().uid = "1001";
        UserConfig.instance().token = server.backend.store.login(user);
        Intent intent = new Intent(RuntimeEnvironment.application, SjGoods_Comment_Activity.class)
                .putExtra("order_sn", "TO20261201001").putExtra("sj_name", "李老板的小店").putExtra("logo_url", "");
        SjGoods_Comment_Activity screen = Robolectric.buildActivity(SjGoods_Comment_Activity.class, intent).setup().get();
        Tap.tap(screen.findViewById(R.id.tx_post));
        // The refusal toast is read right after the tap, with no wait.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // a photo, cropped, is uploaded at once; its stored name goes with the review
        File photo = new File(RuntimeEnvironment.application.getCacheDir(), "dish.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file only needs to exist and hold some bytes; it begins with the JPEG
            // start-of-image marker.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // Calling onActivityResult directly with request code 102 and the path under logo_url
        // plays the crop screen's answer.
        screen.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
        // The tag holds the local path until the upload answers. Waiting for it to change ensures
        // the post carries the uploaded name.
        BackendRule.waitFor(() -> !photo.getPath().equals(screen.findViewById(R.id.img_1).getTag()));
        ((EditText) screen.findViewById(R.id.edit_msg)).setText("味道不错");
        Tap.tap(screen.findViewById(R.id.tx_post));
        BackendRule.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order's is_comment flag becomes "1" once the review is stored.
        assertEquals("1", server.backend.store.find("trader_orders", "order_sn", "TO20261201001").get("is_comment"));
        boolean stored = false;
        // The user may have other comments, so any one that matches both the text and the picture
        // name is enough.
        for (Map<String, Object> c : server.backend.store.where("trader_comments", "user_id", "1001")) {
            stored |= "味道不错".equals(c.get("comment")) && screen.findViewById(R.id.img_1).getTag().equals(c.get("pic"));
        }
        assertTrue(stored);
    }
}
