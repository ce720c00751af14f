/*
 * Tests the merchant's exchange-store back office, from a logged-in merchant, through the steps in
 * SJ_GoodsSteps. open() waits for the balance to load so every test starts from it. Scanning is
 * simulated by tapping the scan icon and feeding a result back to the activity. The tests then
 * read the backend rows that the confirm, submit and edit requests wrote. The goods tab and the
 * edit form share the pick-a-picture flow in addPicture, which counts rows in the uploads table to
 * tell which slot to fill.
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
import android.widget.DatePicker;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.fragment.InShop_Ma_Fragment;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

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
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class INShop_GoodsManager_ActivityTest {
    /**
     * In-process backend whose store the tests read and write directly.
     */
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Holds the picture files that are handed to the edit form as album picks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open() before every test, and every helper relies on it.
     */
    private INShop_GoodsManager_Activity shop;

    /** The merchant centre's 店铺管理 opens the exchange-store back office. */
    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        shop = Robolectric.setupActivity(INShop_GoodsManager_Activity.class);
        // Tests start only after the balance text shows the loaded value, so later changes can be
        // compared with it.
        BackendRule.waitFor(() -> "1280.50".equals(text(shop, R.id.money_all)));
    }

    private Map<String, Object> order(String sn) {
        return server.backend.store.find("store_orders", "order_sn", sn);
    }

    private void scan(String code) {
        Tap.tap(shop.findViewById(R.id.img_qrew));
        // The scan icon starts CaptureActivity for a result; the recorded intent is needed to
        // answer it.
        Intent scan = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan is answered with result code 161 and the scanned text in qr_scan_result.
        shadowOf(shop).receiveResult(scan, 161, new Intent().putExtra("qr_scan_result", code));
    }

    /**
     * The balance; a customer's exchange code scanned at the counter is confirmed, its order is
     * picked up and its money joins the balance; 提现 leads to the withdrawal.
     */
    @Test
    public void confirmsAScannedExchangeCode() throws Exception {
        // tx_money_all shows a separate total from the 1280.50 balance in money_all.
        assertEquals("¥5630.00", text(shop, R.id.tx_money_all));
        scan("DH100101");
        waitForToast("兑换成功");
        assertEquals("1", order("S202612100001").get("status"));
        // Confirming the order adds its money to the balance: 1280.50 + 58.00 = 1338.50.
        assertEquals("1338.50", trader().get("store_money"));

        Tap.tap(shop.findViewById(R.id.tx_tix));
        // nextScreen reads the activity that 提现 started.
        assertEquals(Shop_TiXian_MoneyActivity.class.getName(), nextScreen(shop).getComponent().getClassName());
    }

    /** A code that is unknown or already used confirms nothing. */
    @Test
    public void refusesCodesThatCannotBeConfirmed() throws Exception {
        // Each pair is a scanned code and the toast it must produce; both go through the same scan
        // path.
        for (String[] attempt : new String[][]{{"NOPE", "兑换码无效"}, {"DH100103", "该兑换码已使用"}}) {
            scan(attempt[0]);
            waitForToast(attempt[1]);
        }
        // After both refusals the balance is unchanged from the value open() waited for.
        assertEquals("1280.50", trader().get("store_money"));
    }

    private Map<String, Object> trader() {
        return server.backend.store.find("traders", "user_id", MERCHANT);
    }

    private View goodsTab() throws Exception {
        // Tab index 2 of the pager holds InShop_Ma_Fragment.
        openTab(shop.findViewById(R.id.tabs_lay), shop.findViewById(R.id.viewpage), 2);
        View goods = page(shop, InShop_Ma_Fragment.class).getView();
        // Waits until the fragment's list shows its 3 goods before it is returned.
        waitForRows(goods, R.id.load_listview, 3);
        return goods;
    }

    /** The approved menu goods, all picked at once, are submitted to the exchange store for review. */
    @Test
    public void submitsTheStoresGoodsForReview() throws Exception {
        View goods = goodsTab();
        assertEquals("已选3件商品", text(goods, R.id.tx_sel_num));
        Tap.tap(goods.findViewById(R.id.tx_post));
        // Posting before the select-all toggle has been tapped is refused.
        waitForToast("请先选择商品");
        // img_sel selects every listed goods at once.
        Tap.tap(goods.findViewById(R.id.img_sel));
        Tap.tap(goods.findViewById(R.id.tx_post));
        waitForToast("已提交审核");
        for (String id : new String[]{"601", "602", "603"}) {
            Map<String, Object> submitted = null;
            // where can return several rows for one pro_id; the loop keeps the last one returned.
            for (Map<String, Object> g : server.backend.store.where("store_goods", "pro_id", id)) submitted = g;
            // Status "0" means the goods were stored as awaiting review.
            assertEquals("0", submitted.get("status"));
        }
    }

    /**
     * Editing one goods: the price, number, end date and at least two uploaded pictures are sent
     * for review, and the list reloads.
     */
    @Test
    public void editsOneGoodsWithItsPictures() throws Exception {
        View goods = goodsTab();
        ListView list = goods.findViewById(R.id.load_listview);
        // Clicking row 1 starts the editor for a result, which the test captures and launches
        // itself.
        list.performItemClick(row(goods, R.id.load_listview, 1), 1, 1);
        Intent edit = shadowOf(shop).getNextStartedActivityForResult().intent;
        Shop_Goods_Edit_Activity form = Robolectric.buildActivity(Shop_Goods_Edit_Activity.class, edit).setup().get();
        assertEquals("鱼香肉丝", text(form, R.id.tx_name));
        assertEquals("零售价：28.00", text(form, R.id.tx_price));
        type(form, R.id.edit_price, "25");
        Tap.tap(form.findViewById(R.id.rel_data));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months start at 0, so month 5 is shown as 06 in tx_data.
        find(picker, DatePicker.class).updateDate(2027, 5, 30);
        Tap.tap(labelled(picker, "确定"));
        assertEquals("2027-06-30", text(form, R.id.tx_data));

        addPicture(form, "a.jpg");
        Tap.tap(form.findViewById(R.id.rel_post));
        // One picture is not enough: the form requires at least two before it sends.
        waitForToast("请至少上传两张图片");
        addPicture(form, "b.jpg");
        Tap.tap(form.findViewById(R.id.rel_post));
        waitForToast("已提交审核");
        // The form finishes only after the toast, so waitForLater lets posted work run first.
        BackendRule.waitForLater(form::isFinishing);
        assertTrue(form.isFinishing());
        // The stored row holds the typed price, the picked date and both uploaded pictures.
        Map<String, Object> submitted = server.backend.store.where("store_goods", "pro_id", "602").get(0);
        assertEquals("25", submitted.get("traderPrice"));
        assertEquals("2027-06-30", submitted.get("limit_time"));
        assertEquals(2, ((java.util.List<?>) submitted.get("goods_pic")).size());
        // Returns RESULT_OK to the shop as the finished editor would, so the shop handles the
        // edit's return.
        shadowOf(shop).receiveResult(edit, Activity.RESULT_OK, null);
    }

    /** Picks a picture from the album for the next free slot, through the cropper, and waits for its upload. */
    private void addPicture(Shop_Goods_Edit_Activity form, String name) throws Exception {
        // Counted before the pick, so the first picture goes to img_1 and any later one to img_2.
        int uploads = server.backend.store.table("uploads").size();
        File photo = folder.newFile(name);
        // Any bytes will do; the file only has to exist for the album and cropper steps.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        int slot = uploads == 0 ? R.id.img_1 : R.id.img_2;
        Tap.tap(form.findViewById(slot));
        // Entry 0 of the picture-source menu leads to the album pick below.
        chooseInMenu(ShadowDialog.getLatestDialog(), 0);
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        // The album answers with the file's URI, and the form then starts the cropper.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropper = shadowOf(form).getNextStartedActivityForResult().intent;
        // The cropper answers with the path in logo_url, which triggers the upload.
        shadowOf(form).receiveResult(cropper, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
        BackendRule.waitFor(() -> server.backend.store.table("uploads").size() == uploads + 1);
        // The slot's tag is set once the upload has answered, so the next pick or post sees it.
        BackendRule.waitFor(() -> form.findViewById(slot).getTag() != null);
    }
}
