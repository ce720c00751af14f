/*
 * Attaches the merchant's rebate order fragment with type_code 0 and tk_val "2", waits for its
 * three rows, then sends a search_data broadcast carrying a buyer phone and waits until the list
 * narrows to the single matching order. The filter is driven only by the broadcast, so the
 * fragment's receiver has to be registered while it is attached.
 */
package com.zennoria.yzjapplication.fragment;

import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;

import android.content.Intent;
import android.os.Bundle;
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
public class SJ_Order_NewFragTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The merchant's Taobao rebate orders (Sj_Finance_frag_GW's first tab); a search narrows them by buyer. */
    @Test
    public void listsRebateOrdersAndFollowsTheSearch() throws Exception {
        loggedIn(server, MERCHANT);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SJ_Order_NewFrag fragment = new SJ_Order_NewFrag();
        Bundle arguments = new Bundle();
        arguments.putInt("type_code", 0);
        arguments.putString("tk_val", "2");
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View screen = fragment.getView();
        // Waiting for the full three rows first makes the later drop to one row come from the
        // search and not from a partial first load.
        waitForRows(screen, R.id.load_listview, 3);
        // The phone extra is the buyer key the fragment filters on; no method of the fragment is
        // called directly.
        host.sendBroadcast(new Intent("search_data").putExtra("phone", "13800000003"));
        waitForRows(screen, R.id.load_listview, 1);
    }
}
