/*
 * Robolectric test for the card-order list fragment. It logs the CUSTOMER seed user in and hosts
 * Order_Card_Fragment in a bare FragmentActivity with argument index 0. It waits for two rows and
 * checks the first row's name and price. Clicking that row must start the card detail screen with
 * the order's bean.
 */
package com.zennoria.yzjapplication.fragment;

import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Card_Detail_Activity;
import com.zennoria.yzjapplication.bean.Order_Card_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Order_Card_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The unused card orders of the tab's status; a tap opens the card's details. */
    @Test
    public void listsCardOrdersOfItsStatus() throws Exception {
        loggedIn(server, CUSTOMER);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Order_Card_Fragment fragment = new Order_Card_Fragment();
        Bundle arguments = new Bundle();
        // index picks the status tab; tab 0 must list exactly two orders for this customer.
        arguments.putInt("index", 0);
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View screen = fragment.getView();
        // Rows load asynchronously; waitForRows blocks until the list shows two.
        waitForRows(screen, R.id.load_listview, 2);
        View first = row(screen, R.id.load_listview, 0);
        assertEquals("视频会员月卡", text(first, R.id.tx_name));
        assertEquals("15.00", text(first, R.id.txt_price));

        ListView list = screen.findViewById(R.id.load_listview);
        // Position and id 1 are passed with the first row's view, and the fragment must resolve
        // that click to order CQ10010002.
        list.performItemClick(first, 1, 1);
        Intent detail = nextScreen(host);
        assertEquals(Card_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole Order_Card_Bean.DataBean as a serializable extra,
        // identified by its order number.
        assertEquals("CQ10010002", ((Order_Card_Bean.DataBean) detail.getSerializableExtra("dataBean")).getOrder_no());
    }
}
