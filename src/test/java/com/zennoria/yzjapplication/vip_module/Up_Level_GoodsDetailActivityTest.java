/*
 * Opens Up_Level_GoodsDetailActivity under Robolectric for user 1001 and checks what the redeem
 * button leads to. Goods 5004 starts the address list for a result. Goods 5001, which has
 * attributes, opens an AttrDialog and starts nothing. A bean passed in the intent shows its name
 * right after setup. The first two tests load the goods by Goods_id and wait for the name to
 * appear before tapping, so the detail request has finished.
 */
package com.zennoria.yzjapplication.vip_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.AccountSteps;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.custom.AttrDialog;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The level-up goods detail: the redeem button below the long page asks where to send the goods. */
@RunWith(RobolectricTestRunner.class)
public class Up_Level_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void redeemAsksForTheAddress() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // The expected name is taken from the seeded exchange_goods row, so the check follows the
        // seed data.
        Object title = server.backend.store.find("exchange_goods", "goods_id", "5004").get("short_title");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Up_Level_GoodsDetailActivity.class).putExtra("Goods_id", "5004");
        Up_Level_GoodsDetailActivity screen = Robolectric.buildActivity(Up_Level_GoodsDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tx_goods_name);
        // The tap only comes after the name shows, that is, after the detail request has filled
        // the screen.
        BackendRule.waitFor(() -> title.equals(name.getText().toString()));

        Tap.tap(screen.findViewById(R.id.tx_pay));
        // Reading getNextStartedActivityForResult means the address list must be started for a
        // result, not with a plain start.
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Ex_Locat_ListActivity.class.getName(), choose.getComponent().getClassName());
    }

    /** Goods with a colour to choose ask for it before the address, so the order can name it. */
    @Test
    public void redeemOfGoodsWithAttributesAsksForTheChoiceFirst() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Up_Level_GoodsDetailActivity.class).putExtra("Goods_id", "5001");
        Up_Level_GoodsDetailActivity screen = Robolectric.buildActivity(Up_Level_GoodsDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tx_goods_name);
        BackendRule.waitFor(() -> "电饭煲".equals(name.getText().toString()));

        Tap.tap(screen.findViewById(R.id.tx_pay));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AttrDialog);
        // Null here means no activity was started for a result while the attribute dialog is
        // showing.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    /** Goods passed in without pictures still open and show their name. */
    @Test
    public void goodsWithoutPicturesStillShowTheirName() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // The bean carries only an id and a short title and no pictures.
        Exchange_Goods_Bean.DataBeanX.DataBean bean = new Exchange_Goods_Bean.DataBeanX.DataBean();
        bean.setGoods_id("5004");
        bean.setShort_title("纸巾礼盒");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Up_Level_GoodsDetailActivity.class).putExtra("goodsBean", bean);
        Up_Level_GoodsDetailActivity screen = Robolectric.buildActivity(Up_Level_GoodsDetailActivity.class, intent).setup().get();
        // There is no wait before this check, so the name from the goodsBean extra must be on
        // screen as soon as setup returns.
        assertEquals("纸巾礼盒", ((TextView) screen.findViewById(R.id.tx_goods_name)).getText().toString());
    }
}
