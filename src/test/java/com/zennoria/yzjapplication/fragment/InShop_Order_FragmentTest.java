/*
 * Checks the merchant's exchange-order list against the fake backend. The expected row count is
 * taken from the same store_orders rows the server answers with, so the check follows the seed
 * data. Once the list holds that many rows, two orders are found by their number and their status
 * and spec lines are compared.
 */
package com.zennoria.yzjapplication.fragment;

import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InShop_Order_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The store's exchange orders (second tab of the back office), each with its
     * buyer, the specs picked and whether it was picked up.
     */
    @Test
    public void listsTheStoresExchangeOrders() throws Exception {
        loggedIn(server, MERCHANT);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        InShop_Order_Fragment fragment = new InShop_Order_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View screen = fragment.getView();
        // The expected count comes from the seed that the backend serves, so adding orders for
        // this merchant does not break the wait.
        int count = server.backend.store.where("store_orders", "trader_id", MERCHANT).size();
        waitForRows(screen, R.id.load_listview, count);
        // This order was picked up and carries no specs, so its spec line is hidden.
        View picked = order(screen, count, "S202611250004");
        assertEquals("已收货", text(picked, R.id.status));
        assertEquals(View.GONE, picked.findViewById(R.id.tx_msg).getVisibility());
        View waiting = order(screen, count, "S202612100001");
        assertEquals("待提货", text(waiting, R.id.status));
        // The expected text keeps its trailing spaces because the row's spec line ends with them.
        assertEquals("口味:微辣    ", text(waiting, R.id.tx_msg));
    }

    /** The row of the order with the number. */
    private static View order(View screen, int count, String sn) {
        // Only the first count rows are compared, and each title reads "订单号：" followed by the
        // order number.
        for (int i = 0; i < count; i++) {
            View row = row(screen, R.id.load_listview, i);
            if (text(row, R.id.title).equals("订单号：" + sn)) return row;
        }
        // Fails with the order number when no shown row carries that title.
        throw new AssertionError("no order " + sn);
    }
}
