/*
 * Drives the logged-in user's cart, whose backend seed holds three goods rows. open() starts the
 * screen and waits until all three are listed; tap() then reaches a row's own buttons through
 * GoodsListsTestSupport.shownRow. The tests check the total text after each tick and count change,
 * the lower limit of 1 on a count, checkout with and without ticked goods, and deleting in manage
 * mode, which is confirmed against the backend store.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.self_show.show_activity.Affirm_Order_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.Show_Car_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Show_Car_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Every test starts here, so each one begins with exactly the seed's three rows on screen and
     * none of them ticked.
     */
    private Show_Car_Activity open() throws Exception {
        Mall.login(server);
        Show_Car_Activity cart = Robolectric.setupActivity(Show_Car_Activity.class);
        ListView list = cart.findViewById(R.id.mylist);
        BackendRule.waitFor(() -> Mall.count(list) == 3);
        return cart;
    }

    /**
     * row is a position in the list and view the id of a button inside that row, such as the tick
     * box or the plus and minus buttons.
     */
    private static void tap(ListView list, int row, int view) {
        Tap.tap(GoodsListsTestSupport.shownRow(list, row).findViewById(view));
    }

    /** The cart lists the user's goods; ticking and changing counts keeps the total; checkout takes the ticked goods to the order. */
    @Test
    public void tickChangeCountAndCheckOut() throws Exception {
        Show_Car_Activity cart = open();
        ListView list = cart.findViewById(R.id.mylist);
        TextView total = cart.findViewById(R.id.tx_price_all);
        tap(list, 0, R.id.img_check);
        tap(list, 2, R.id.img_check);
        // The total is a number shown without trailing zeros: 59.80 + 135.00 = 194.80, which shows
        // as "194.8".
        assertEquals("194.8", total.getText().toString()); // 2 x 29.90 + 3 x 45.00
        tap(list, 0, R.id.img_add);
        // Adding one to row 0 raises its count from 2 to 3 and the total by 29.90: 194.8 + 29.9 =
        // 224.7.
        assertEquals("224.7", total.getText().toString());
        tap(list, 2, R.id.img_cut);
        // Cutting row 2 drops its count from 3 to 2 and the total by 45.00: 224.7 − 45.0 = 179.7.
        assertEquals("179.7", total.getText().toString());

        Tap.tap(cart.findViewById(R.id.tx_pay_order));
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(Affirm_Order_Activity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("isCart", false));
        Cart_GoodsList goods = (Cart_GoodsList) order.getSerializableExtra("cart_goodsList");
        // Row 0 leaves with the count 3 set on screen, so count changes reach the data handed to
        // the order.
        assertEquals("3", goods.getData().getData().get(0).getGoods_num());
        // Row 2 was ticked above, and the flag travels with the list to the order screen.
        assertTrue(goods.getData().getData().get(2).getIs_Sel());
    }

    /** Ticking everything and back gives the full total then zero; a count stays at least 1; checkout with nothing ticked is refused. */
    @Test
    public void totalsAndCheckoutRules() throws Exception {
        Show_Car_Activity cart = open();
        ListView list = cart.findViewById(R.id.mylist);
        TextView total = cart.findViewById(R.id.tx_price_all);
        Tap.tap(cart.findViewById(R.id.lin_cheak_all));
        // Ticking all adds every row's price times its count: 2 × 29.90 + 1 × 59.00 + 3 × 45.00 =
        // 253.8.
        assertEquals("253.8", total.getText().toString()); // 59.80 + 59.00 + 135.00
        tap(list, 1, R.id.img_cut);
        // Row 1 already has a count of 1, so cutting it leaves "1" in place.
        assertEquals("1", ((TextView) GoodsListsTestSupport.shownRow(list, 1).findViewById(R.id.tx_num)).getText().toString());
        Tap.tap(cart.findViewById(R.id.lin_cheak_all));
        // The second tap on tick-all clears every tick, and an empty total shows as "0.0".
        assertEquals("0.0", total.getText().toString());

        Tap.tap(cart.findViewById(R.id.tx_pay_order));
        // With nothing ticked, checkout only shows the Sel_no toast and does not open the order.
        assertEquals(cart.getString(R.string.Sel_no), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    /** In manage mode the ticked goods are deleted after a confirmation, on the server too. */
    @Test
    public void deleteTickedGoods() throws Exception {
        Show_Car_Activity cart = open();
        ListView list = cart.findViewById(R.id.mylist);
        // Manage mode swaps checkout for the delete button tapped below.
        Tap.tap(cart.findViewById(R.id.tx_manager));
        tap(list, 1, R.id.img_check);
        Tap.tap(cart.findViewById(R.id.tx_pay_order_manager));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The delete is only sent after the dialog's positive button is pressed.
        Tap.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        BackendRule.waitFor(() -> Mall.count(list) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.backend.store.where("mall_cart", "user_id", Mall.USER).size());
        // The row ticked at position 1 is the seed's SS1003, so it must also be gone from the
        // store.
        assertNull(server.backend.store.find("mall_cart", "goods_sn", "SS1003"));
        // RESULT_OK is set after the delete, so whichever screen opened the cart can see it
        // changed.
        assertEquals(Show_Car_Activity.RESULT_OK, shadowOf(cart).getResultCode());
    }
}
