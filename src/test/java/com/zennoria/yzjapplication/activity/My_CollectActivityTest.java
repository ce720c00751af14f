/*
 * Robolectric tests of the favourites screen for user 1001, whose backend holds three favourites.
 * A long press and confirmation removes one, clear all with confirmation removes every one, and a
 * tap starts the goods detail screen with the platform code and goods id. With the backend
 * stopped, the loading dialog must still close. Each test waits on the list count and then checks
 * the collects rows on the server.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class My_CollectActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listsTheFavouritesAndRemovesOneByLongPress() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        My_CollectActivity collect = Robolectric.setupActivity(My_CollectActivity.class);
        ListView list = collect.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);

        // Calls the long-click listener directly with position 0 and a null view, so the listener
        // works from the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The delete is sent only after the confirmation dialog is approved.
        GoodsSteps.confirm();
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);
        // The server must also drop from three rows to two, not only the list.
        assertEquals(2, GoodsSteps.rowsOf(server, "collects", "1001").size());
    }

    @Test
    public void aTapOpensTheDetailScreenOfTheGoodsPlatform() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        My_CollectActivity collect = Robolectric.setupActivity(My_CollectActivity.class);
        ListView list = collect.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);
        // newest first: the VIP shoes, the JD mouse, the Taobao dress
        list.performItemClick(null, 1, 1);
        Intent jd = shadowOf(collect).getNextStartedActivity();
        assertEquals(JDPDD_GoodsDetailActivity.class.getName(), jd.getComponent().getClassName());
        // the_code tells the detail screen which platform the goods belong to, and GoodsId carries
        // that platform's goods id.
        assertEquals("jd", jd.getStringExtra("the_code"));
        assertEquals("700000000003", jd.getStringExtra("GoodsId"));
    }

    @Test
    public void clearingAllEmptiesTheFavouritesOnTheServer() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        My_CollectActivity collect = Robolectric.setupActivity(My_CollectActivity.class);
        ListView list = collect.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);
        Tap.tap(collect.findViewById(R.id.tx_clean_all));
        GoodsSteps.confirm();
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(GoodsSteps.rowsOf(server, "collects", "1001").isEmpty());
    }

    @Test
    public void aFailedRequestClosesTheLoadingDialog() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // Stopping the backend before setup makes the first load fail.
        server.backend.stop();
        Robolectric.setupActivity(My_CollectActivity.class);
        // The loading dialog shown at startup has to be dismissed on the failure path too.
        BackendRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
