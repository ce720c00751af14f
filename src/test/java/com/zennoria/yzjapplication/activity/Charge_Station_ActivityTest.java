/*
 * Exercises the charging-station home screen against a fake backend, with user 1001 signed in. The
 * tests cover scanning a charger code, the charge orders entry with and without orders, the nearby
 * list of fast-charging stations and the search entry. Each test logs in before setupActivity, so
 * the screen starts as that user. Results that come from the server are awaited with
 * BackendRule.waitFor rather than read at once.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Charge_Station_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** A scanned charger code opens the page where the charge is paid, and the server records the charge. */
    @Test
    public void scanningAChargerOpensItsPayPage() throws Exception {
        PhoneLogin.as(server, "1001");
        Charge_Station_Activity screen = Robolectric.setupActivity(Charge_Station_Activity.class);
        // The scan row starts the scanner for a result. The test answers it directly, with request
        // code 161 and the scanned text under qr_scan_result.
        Tap.tap(screen.findViewById(R.id.rel_sm));
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scan, 161, new Intent().putExtra("qr_scan_result", "CHG-0001"));
        // Started activities queue in order. The loop drops a non-web intent from the head of the
        // queue until the web page is at the front, so the getNextStartedActivity below returns
        // the pay page.
        BackendRule.waitFor(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            if (next != null && !WebActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(screen).getNextStartedActivity(); // the scanner itself
            }
            return next != null && WebActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The pay url must end with code=CHG-0001. Exactly one stored charge order may carry that
        // code, so the scan reached the server once.
        assertTrue(web.getStringExtra("url").endsWith("code=CHG-0001"));
        assertEquals(1, server.backend.store.where("charge_orders", "code", "CHG-0001").size());
    }

    /** The charge orders entry says so while the user has none. */
    @Test
    public void noChargeOrdersYet() throws Exception {
        PhoneLogin.as(server, "1001");
        Charge_Station_Activity screen = Robolectric.setupActivity(Charge_Station_Activity.class);
        Tap.tap(screen.findViewById(R.id.tx_gas_order));
        // With no orders, the entry only shows a toast, and that toast comes after the server's
        // answer, hence the polling.
        BackendRule.waitFor(() -> "暂无充电订单".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Nearby, the stations with fast chargers are listed nearest first; a station opens its detail. */
    @Test
    public void nearbyFastStationsOpenTheirDetail() throws Exception {
        PhoneLogin.as(server, "1001");
        // Both coordinates are set on the shared UserConfig before setupActivity, so the screen
        // starts from position 0,0.
        UserConfig.instance().lat = 0;
        UserConfig.instance().lnt = 0;
        Charge_Station_Activity screen = Robolectric.setupActivity(Charge_Station_Activity.class);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // three seeded stations with fast chargers, one header and one footer row
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 3 + 2);
        // A RecyclerView binds its holders later than its count changes. The test therefore also
        // waits for position 1, the first station after the header row.
        BackendRule.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Tap.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_root));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Charge_Station_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // CS001 must be the first station under the header, and its id is passed to the detail as
        // gas_id.
        assertEquals("CS001", detail.getStringExtra("gas_id"));
    }

    /** The search entry opens the search by place. */
    @Test
    public void searchEntryOpensTheSearch() throws Exception {
        PhoneLogin.as(server, "1001");
        Charge_Station_Activity screen = Robolectric.setupActivity(Charge_Station_Activity.class);
        Tap.tap(screen.findViewById(R.id.rel_search));
        assertEquals(Charge_station_SearchActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** With a charge order the orders entry opens the orders page. */
    @Test
    public void chargeOrdersOpenTheirPage() throws Exception {
        PhoneLogin.as(server, "1001");
        // Seeds one order for user 1001 directly in the store. Copying the immutable singletonMap
        // into a HashMap gives the store a mutable row.
        server.backend.store.insert("charge_orders", new java.util.HashMap<>(java.util.Collections.singletonMap("user_id", "1001")));
        Charge_Station_Activity screen = Robolectric.setupActivity(Charge_Station_Activity.class);
        Tap.tap(screen.findViewById(R.id.tx_gas_order));
        BackendRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(screen.getString(R.string.charge_order), web.getStringExtra("title"));
        // The orders page is a web page whose url ends with user=1001, the signed-in user's id.
        assertTrue(web.getStringExtra("url").endsWith("user=1001"));
    }
}
