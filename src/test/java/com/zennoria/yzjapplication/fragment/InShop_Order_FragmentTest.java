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
     * The store's exchange orders (second tab of the back office), newest first, each with its
     * buyer, the specs picked and whether it was picked up.
     */
    @Test
    public void listsTheStoresExchangeOrders() throws Exception {
        loggedIn(server, MERCHANT);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        InShop_Order_Fragment fragment = new InShop_Order_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View screen = fragment.getView();
        int count = server.backend.store.where("store_orders", "trader_id", MERCHANT).size();
        waitForRows(screen, R.id.load_listview, count);
        View newest = row(screen, R.id.load_listview, 0);
        assertEquals("订单号：S202612130004", text(newest, R.id.title));
        assertEquals("已收货", text(newest, R.id.status));
        assertEquals(View.GONE, newest.findViewById(R.id.tx_msg).getVisibility());
        View waiting = row(screen, R.id.load_listview, 4);
        assertEquals("订单号：S202612100001", text(waiting, R.id.title));
        assertEquals("待提货", text(waiting, R.id.status));
        assertEquals("口味:微辣    ", text(waiting, R.id.tx_msg));
    }
}
