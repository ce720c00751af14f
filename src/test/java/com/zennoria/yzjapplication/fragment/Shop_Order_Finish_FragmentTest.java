/*
 * Checks the customer's finished exchange orders list. open() logs in, attaches the fragment to a
 * bare host and waits for two rows; each test then reads a row or taps its navigate button and
 * inspects the next started intent. open() is a plain method rather than a @Before step so one
 * test can change backend data before the list loads.
 */
package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Tengxun_SJMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Shop_Order_Finish_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Host and root view are set by open(), so every test must call it first.
     */
    private FragmentActivity host;
    private View screen;

    /** The customer's exchange orders screen (DH_OrderListActivity) shows this as its second tab. */
    private void open() throws Exception {
        loggedIn(server, CUSTOMER);
        host = Robolectric.setupActivity(FragmentActivity.class);
        Shop_Order_Finish_Fragment fragment = new Shop_Order_Finish_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
        // Both tests rely on exactly these two orders, newest first.
        waitForRows(screen, R.id.load_listview, 2);
    }

    /** The picked-up orders, each leading to the merchant's place on the map. */
    @Test
    public void showsPickedUpOrdersAndTheWayToTheMerchant() throws Exception {
        open();
        View newest = row(screen, R.id.load_listview, 0);
        assertEquals("订单号：S202611250004", text(newest, R.id.title));
        assertEquals("李老板的小店", text(newest, R.id.tx_shop_name));
        // Finished orders hide the exchange-code button that pending orders show.
        assertEquals(View.GONE, newest.findViewById(R.id.tx_dh).getVisibility());
        // The spec text keeps its trailing spaces, so the expected string includes them.
        assertEquals("口味:不辣    ", text(row(screen, R.id.load_listview, 1), R.id.tx_msg));
        Tap.tap(newest.findViewById(R.id.tx_navigate));
        Intent map = nextScreen(host);
        assertEquals(Tengxun_SJMapActivity.class.getName(), map.getComponent().getClassName());
        // Coordinates travel as float extras and the 0.0001 delta absorbs float rounding; note the
        // longitude key is "lnt".
        assertEquals(30.2785f, map.getFloatExtra("lat", 0), 0.0001f);
        assertEquals(120.1425f, map.getFloatExtra("lnt", 0), 0.0001f);
    }

    /** A merchant without a place on record gets no map. */
    @Test
    public void aMerchantWithoutAPlaceOpensNoMap() throws Exception {
        // Blanking trader_lat in the stored order before open() makes the second row lack a place;
        // edited after open(), the list would already hold the old value.
        server.backend.store.find("store_orders", "order_sn", "S202611200003").put("trader_lat", "");
        open();
        Tap.tap(row(screen, R.id.load_listview, 1).findViewById(R.id.tx_navigate));
        waitForToast(host.getString(R.string.locat_err));
        // nextScreen is null when nothing was started, showing the toast replaced navigation.
        assertNull(nextScreen(host));
    }
}
