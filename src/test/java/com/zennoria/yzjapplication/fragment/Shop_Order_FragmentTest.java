/*
 * Hosts Shop_Order_Fragment in a plain FragmentActivity under Robolectric, logged in as the
 * SJ_GoodsSteps customer, and checks its list of orders to pick up against the BackendRule store.
 * open() logs in, attaches the fragment and waits for the two seeded rows. The tests then read
 * rows and text through the SJ_GoodsSteps helpers and check the screen the code button starts.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_Qre_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Shop_Order_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The customer's fragment, once its two orders to pick up are listed. */
    private Shop_Order_Fragment open() throws Exception {
        loggedIn(server, CUSTOMER);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Shop_Order_Fragment fragment = new Shop_Order_Fragment();
        // commitNow runs the transaction synchronously, so getView already returns the fragment's
        // view on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitForRows(fragment.getView(), R.id.load_listview, 2);
        return fragment;
    }

    /** The customer's orders still to pick up (DH_OrderListActivity's first tab); 兑换码 shows the order's code. */
    @Test
    public void showsTheCodeOfAnOrderToPickUp() throws Exception {
        Shop_Order_Fragment fragment = open();
        View screen = fragment.getView();
        FragmentActivity host = fragment.getActivity();
        View newest = row(screen, R.id.load_listview, 0);
        assertEquals("招牌牛肉面", text(newest, R.id.tx_title));
        assertEquals("22元兑换", text(newest, R.id.money));
        Tap.tap(newest.findViewById(R.id.tx_dh));
        Intent code = nextScreen(host);
        assertEquals(Shop_Qre_Activity.class.getName(), code.getComponent().getClassName());
        assertEquals("DH100102", code.getStringExtra("Goods_sn"));
    }

    /** Once every order has been picked up, pulling to refresh empties the list. */
    @Test
    public void refreshEmptiesTheListWhenAllArePickedUp() throws Exception {
        Shop_Order_Fragment fragment = open();
        View screen = fragment.getView();
        // Sets status 1 (picked up) on every stored order of the customer directly in the store,
        // so only a fresh request can show the change.
        for (Map<String, Object> order : server.backend.store.where("store_orders", "user_id", CUSTOMER)) order.put("status", "1");
        fragment.onRefresh();
        // Waiting for zero rows shows that the refresh re-read the list instead of keeping the two
        // rows already shown.
        waitForRows(screen, R.id.load_listview, 0);
    }
}
