/*
 * Opens the merchant's exchange-goods back office and waits for its first tab to show two rows.
 * Each test switches tabs through the tag views, taps a row's put-on or take-off button, accepts
 * the confirmation and waits for the toast. It then reads the goods' status straight from the
 * backend store. In these tests a put-on goods reads "1", a taken-off goods reads "2", and a goods
 * in review keeps "0".
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InShop_SelFragmentTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Set by open() before each test and read by both tests.
     */
    private View screen;

    /** The exchange-store back office (INShop_GoodsManager_Activity) shows this as its first tab. */
    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        InShop_SelFragment fragment = new InShop_SelFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
        waitForRows(screen, R.id.load_listview, 2);
    }

    /**
     * Wrapping the stored value in String.valueOf lets a number or a string compare equal to the
     * expected text.
     */
    private String status(String id) {
        return String.valueOf(server.backend.store.find("store_goods", "id", id).get("status"));
    }

    /** A goods taken off is put on sale again after a confirmation and leaves its tab. */
    @Test
    public void putsATakenOffGoodsOnSale() throws Exception {
        assertEquals("四人聚餐套餐", text(row(screen, R.id.load_listview, 0), R.id.tx_title));
        // The tab switch reloads the list asynchronously, so the test waits for the first row's
        // title to change rather than for a row count.
        Tap.tap(screen.findViewById(R.id.tx_tag_3));
        BackendRule.waitFor(() -> "酸菜鱼".equals(text(row(screen, R.id.load_listview, 0), R.id.tx_title)));
        View fish = row(screen, R.id.load_listview, 0);
        assertEquals("78.00", text(fish, R.id.yuan_money));
        assertEquals("有效期至：2026-11-30", text(fish, R.id.tx_data));
        Tap.tap(fish.findViewById(R.id.tx_put_on));
        confirm();
        waitForToast("上架成功");
        // The put-on goods is goods 1105.
        assertEquals("1", status("1105"));
        // After a successful put-on, the row leaves this tab and one row remains.
        waitForRows(screen, R.id.load_listview, 1);
    }

    /** A goods in review can't be put on sale; one on sale is taken off. */
    @Test
    public void putsOnOnlyReviewedGoods() throws Exception {
        // The first row of the opening tab is goods 1103, which is still in review, so the server
        // refuses it and its status stays "0".
        Tap.tap(row(screen, R.id.load_listview, 0).findViewById(R.id.tx_put_on));
        confirm();
        waitForToast("商品未通过审核");
        assertEquals("0", status("1103"));

        // On this tab the first row is goods 1101, which is on sale, and its take-off button sets
        // its status to "2".
        Tap.tap(screen.findViewById(R.id.tx_tag_2));
        BackendRule.waitFor(() -> "双人套餐兑换券".equals(text(row(screen, R.id.load_listview, 0), R.id.tx_title)));
        Tap.tap(row(screen, R.id.load_listview, 0).findViewById(R.id.tx_del));
        confirm();
        waitForToast("下架成功");
        assertEquals("2", status("1101"));
    }
}
