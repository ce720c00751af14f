/*
 * Tests the goods form a merchant uses to add a product: picking a category loaded from the
 * backend, building a spec with options, choosing a photo through the album and the cropper, and
 * posting. The photo flow is driven by answering each started activity with receiveResult, in the
 * order the form starts them: the album first, then the cropper. The assertions read the
 * trader_products and trader_cates tables, so they check what the form sent, including the nested
 * specs and an uploaded picture path.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SJ_Add_GoodsActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt for every test in open(), after login, so its first requests carry the merchant.
     */
    private SJ_Add_GoodsActivity form;

    @Before
    public void open() {
        loggedIn(server, MERCHANT);
        // The goods screen's 添加商品 opens the empty form.
        form = Robolectric.setupActivity(SJ_Add_GoodsActivity.class);
    }

    /** Waits for the merchant's categories, opens the picker and picks the one at the index. */
    private void pickCategory(int index) throws Exception {
        // The tap sits inside the wait because the categories arrive asynchronously; a tap made
        // before they load gives no picker options, so it is repeated until options show.
        BackendRule.waitFor(() -> {
            Tap.tap(form.findViewById(R.id.sj_muea_sel));
            return pickerOptions(form) != null;
        });
        pickOption(form, index);
    }

    /**
     * A new goods with a category, a spec of two options and a photo from the album (through the
     * cropper) is uploaded and added; it waits in review.
     */
    @Test
    public void addsGoodsWithCategorySpecsAndPhoto() throws Exception {
        // Index 3 is the category whose name is checked next and whose id lands in the row's cid
        // as "504".
        pickCategory(3);
        assertEquals("饮品", text(form, R.id.sj_muea_sel));
        type(form, R.id.edit_name, "柠檬茶");
        type(form, R.id.edit_price, "10");
        type(form, R.id.edit_desc, "现泡柠檬茶");
        type(form, R.id.edit_all, "50");

        Tap.tap(form.findViewById(R.id.tx_add_tag));
        // Tapping tx_add_tag adds one spec view, and as the first child of lin_roll it is the one
        // filled here.
        View spec = ((LinearLayout) form.findViewById(R.id.lin_roll)).getChildAt(0);
        type(spec, R.id.edit_tag_name, "温度");
        type(spec, R.id.edit_sub_name, "常温");
        type(spec, R.id.edit_sub_price, "0");
        // img_sub adds another option row inside this spec, which the form labels 属性2 because it
        // is the second.
        Tap.tap(spec.findViewById(R.id.img_sub));
        View second = ((LinearLayout) spec.findViewById(R.id.lin_add_tag)).getChildAt(0);
        assertEquals("属性2", text(second, R.id.sub_name));
        type(second, R.id.edit_sub_name, "加冰");
        type(second, R.id.edit_sub_price, "1");

        File photo = folder.newFile("tea.jpg");
        // The file only needs to exist and hold some bytes, because the form passes its path on
        // and posts it for upload.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Tap.tap(form.findViewById(R.id.goods_pic));
        // Menu entry 0 is the album; the form expects an ACTION_PICK result before it starts the
        // cropper.
        chooseInMenu(ShadowDialog.getLatestDialog(), 0);
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropper = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(New_Cropper_Activity.class.getName(), cropper.getComponent().getClassName());
        // The cropper hands the image back as the logo_url extra, and that path is what gets
        // uploaded.
        shadowOf(form).receiveResult(cropper, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));

        Tap.tap(form.findViewById(R.id.tx_post));
        waitForToast("添加成功，请等待审核");
        BackendRule.waitForLater(form::isFinishing);
        assertTrue(form.isFinishing());
        List<Map<String, Object>> goods = server.backend.store.where("trader_products", "title", "柠檬茶");
        assertEquals(1, goods.size());
        // status "0" is what a row waiting in review holds, matching the toast above.
        assertEquals("504", goods.get(0).get("cid"));
        assertEquals("0", goods.get(0).get("status"));
        assertTrue(String.valueOf(goods.get(0).get("pic")).startsWith("upload/"));
        // The two options come out in the order they were added, each with its own price.
        assertEquals("[{att_name=温度, option=[{attr=常温, price=0}, {attr=加冰, price=1}]}]", String.valueOf(goods.get(0).get("specs")));
    }

    /** Each required field is asked for in turn, then the photo; nothing reaches the server. */
    @Test
    public void asksForEachMissingFieldAndThePhoto() throws Exception {
        // Each pair is the field filled before a tap and the toast that tap must show. The first
        // step fills nothing, so the title is asked for first, and each later step adds one field
        // until only the photo is missing.
        String[][] steps = {{"", "请设置商品标题"}, {"edit_name", "请输入商品描述"}, {"edit_desc", "请输入商品库存数"},
                {"edit_all", "请设置商品价格"}, {"edit_price", "请上传图片"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) type(form, form.getResources().getIdentifier(step[0], "id", form.getPackageName()), "12");
            Tap.tap(form.findViewById(R.id.tx_post));
            waitForToast(step[1]);
        }
        // Seven is the merchant's existing goods count, so any post would have made it eight.
        assertEquals(7, server.backend.store.where("trader_products", "trader_id", MERCHANT).size());
    }

    /** A category is added once: the same name again is refused, and the picker lists the new one. */
    @Test
    public void addsACategoryOnlyOnce() throws Exception {
        // 热菜 is already one of the merchant's categories and is refused, while 汤品 is new and is
        // added.
        for (String[] attempt : new String[][]{{"热菜", "该分类已存在"}, {"汤品", "添加成功"}}) {
            Tap.tap(form.findViewById(R.id.tx_meua_add));
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            type(dialog.getWindow().getDecorView(), R.id.edit_phone, attempt[0]);
            Tap.tap(dialog.findViewById(R.id.shangjia_ok));
            waitForToast(attempt[1]);
        }
        // The new category is fifth in the picker, after the four existing ones, which the count
        // of five confirms.
        pickCategory(4);
        assertEquals("汤品", text(form, R.id.sj_muea_sel));
        assertEquals(5, server.backend.store.where("trader_cates", "trader_id", MERCHANT).size());
    }
}
