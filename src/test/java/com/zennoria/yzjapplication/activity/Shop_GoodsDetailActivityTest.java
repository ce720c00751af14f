/*
 * Drives the exchange-goods detail screen against the in-memory backend. Each test logs a user in,
 * opens the screen with a goods_sn passed as Goods_id, waits for the title the server sends, then
 * presses the pay button. redeem() holds the shared path of title, buyer log, pay and confirm, and
 * leaves the outcome dialog for the caller to await. Tests that need other seed data change the
 * goods row in the store before the activity is built, since the screen reads it while loading.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.PayOrderDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.custom.ShopDialog;
import com.zennoria.yzjapplication.custom.SuccessDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** An exchange-voucher goods, as Shop_RecycleAdapter and the route keys open it (Goods_id = goods_sn). */
@RunWith(RobolectricTestRunner.class)
public class Shop_GoodsDetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Returns right after the confirm tap, before the server has answered, so callers must wait
     * for a SuccessDialog or RechargeDialog themselves.
     */
    private Shop_GoodsDetailActivity redeem(String userId) throws Exception {
        loggedIn(server, userId);
        Intent intent = new Intent(RuntimeEnvironment.application, Shop_GoodsDetailActivity.class).putExtra("Goods_id", "EX1101");
        Shop_GoodsDetailActivity screen = Robolectric.buildActivity(Shop_GoodsDetailActivity.class, intent).setup().get();
        // The title comes from the server, so seeing it means the details have loaded.
        BackendRule.waitFor(() -> "双人套餐兑换券".equals(((TextView) screen.findViewById(R.id.tx_goods_name)).getText().toString()));
        ListView buyers = screen.findViewById(R.id.listView_log);
        // At least one buyer row shows that the redemption log was fetched and shown as well.
        BackendRule.waitFor(() -> buyers.getAdapter().getCount() > 0);
        Tap.tap(screen.findViewById(R.id.tx_pay));
        // Pay opens a ShopDialog confirmation, and its OK button is what places the redemption.
        Tap.tap(((ShopDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tx_ok));
        return screen;
    }

    /** The goods and who redeemed it are shown; redeeming spends the vouchers and makes an exchange order. */
    @Test
    public void redeemWithVouchers() throws Exception {
        redeem("1002");
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        Map<String, Object> user = server.backend.store.find("users", "id", "1002");
        // User 1002's voucher balance after paying for the goods. The store keeps money as
        // two-decimal text, so it is compared as a string.
        assertEquals("8.00", user.get("shop_money"));
        Map<String, Object> order = server.backend.store.find("store_orders", "user_id", "1002");
        assertEquals("EX1101", order.get("goods_sn"));
        // A new exchange order is stored with status "0".
        assertEquals("0", order.get("status"));
    }

    /** A goods with specs asks for them before redeeming; the chosen spec goes with the order. */
    @Test
    public void redeemWithASpec() throws Exception {
        loggedIn(server, "1002");
        // Builds one spec group in the shape the screen reads: an att_name and a list of option
        // maps, each holding an attr.
        Map<String, Object> option = new java.util.LinkedHashMap<>();
        option.put("att_name", "辣度");
        option.put("option", java.util.Arrays.asList(java.util.Collections.singletonMap("attr", "微辣"),
                java.util.Collections.singletonMap("attr", "特辣")));
        // Giving the goods specs before the activity is built makes pay open a PayOrderDialog in
        // place of the plain confirmation.
        server.backend.store.find("store_goods", "goods_sn", "EX1102").put("specs", java.util.Collections.singletonList(option));
        Intent intent = new Intent(RuntimeEnvironment.application, Shop_GoodsDetailActivity.class).putExtra("Goods_id", "EX1102");
        Shop_GoodsDetailActivity screen = Robolectric.buildActivity(Shop_GoodsDetailActivity.class, intent).setup().get();
        BackendRule.waitFor(() -> "招牌牛肉面".equals(((TextView) screen.findViewById(R.id.tx_goods_name)).getText().toString()));
        Tap.tap(screen.findViewById(R.id.tx_pay));
        PayOrderDialog specs = (PayOrderDialog) ShadowDialog.getLatestDialog();
        Tap.tap(specs.findViewById(R.id.tx_ok));
        // Confirming with no spec chosen is refused with this toast.
        waitForToast("请先选择规格");

        // Pay is pressed again to get a fresh PayOrderDialog, so the choice is made in the dialog
        // that will be confirmed.
        Tap.tap(screen.findViewById(R.id.tx_pay));
        specs = (PayOrderDialog) ShadowDialog.getLatestDialog();
        ListView kinds = specs.findViewById(R.id.listview);
        // The dialog's list has one row per spec group. getView with a null convertView inflates
        // the first group's row, whose grid holds that group's choices.
        GridView choices = kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.gridview_meua);
        // Position 1 is the second option, 特辣, of the only group.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Tap.tap(specs.findViewById(R.id.tx_ok));
        // Once a spec is chosen, the usual ShopDialog confirmation follows.
        Tap.tap(((ShopDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tx_ok));
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        // The order's spacs field stores the choice as a JSON object that maps the group name to
        // the chosen attr.
        assertEquals("{\"辣度\":\"特辣\"}", server.backend.store.find("store_orders", "user_id", "1002").get("spacs"));
    }

    /** Too few vouchers: the server's recharge offer is shown and nothing is bought. */
    @Test
    public void tooFewVouchersOffersARecharge() throws Exception {
        // User 1001's seeded balance is too low for EX1101, so the same path ends in the recharge
        // offer.
        redeem("1001");
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        // No store order exists for the goods, which proves the refused redemption wrote nothing.
        assertTrue(server.backend.store.where("store_orders", "goods_sn", "EX1101").isEmpty());
    }

    /** A goods on sale but out of stock can't be redeemed: its button stays off. */
    @Test
    public void soldOutGoodsCannotBeRedeemed() throws Exception {
        loggedIn(server, "1002");
        // totle is the stock count; at "0" the goods is still on sale but has none left.
        server.backend.store.find("store_goods", "goods_sn", "EX1101").put("totle", "0");
        Intent intent = new Intent(RuntimeEnvironment.application, Shop_GoodsDetailActivity.class).putExtra("Goods_id", "EX1101");
        Shop_GoodsDetailActivity screen = Robolectric.buildActivity(Shop_GoodsDetailActivity.class, intent).setup().get();
        BackendRule.waitFor(() -> "双人套餐兑换券".equals(((TextView) screen.findViewById(R.id.tx_goods_name)).getText().toString()));
        assertEquals(screen.getString(R.string.sale_all), ((TextView) screen.findViewById(R.id.tx_pay)).getText().toString());
        // The pay button shows the sold-out text and is disabled, so it cannot start a redemption.
        assertFalse(screen.findViewById(R.id.tx_pay).isEnabled());
    }
}
