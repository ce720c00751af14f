/*
 * Checks the merchant earnings screens against the BackendRule store. The expected rows are
 * computed from the store itself, so the tests follow the seeded data. The paid-order list always
 * shows one row more than the paid orders, and a refresh after the orders are deleted leaves only
 * that row. The voucher log shows the count passed in through its extra. The agent purse shows the
 * gold amount and opens the exchange.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Exchange-store earnings: the paid store orders, the voucher log and the agent's gold purse. */
@RunWith(RobolectricTestRunner.class)
public class Shop_Balance_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listsThePaidStoreOrdersNewestFirst() throws Exception {
        loggedIn(server, MERCHANT);
        Shop_Balance_Activity screen = Robolectric.buildActivity(Shop_Balance_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_Balance_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.load_listview);
        // Paid orders have status "1". They are sorted newest first by comparing create_at
        // strings, which gives the right order only while every create_at has the same fixed-width
        // layout.
        List<Map<String, Object>> paid = server.backend.store.where("store_orders", "trader_id", MERCHANT).stream()
                .filter(o -> "1".equals(o.get("status")))
                .sorted((a, b) -> ((String) b.get("create_at")).compareTo((String) a.get("create_at")))
                .collect(Collectors.toList());
        // The adapter holds one row more than there are paid orders.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == paid.size() + 1);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(paid.get(0).get("title"), text(newest, R.id.tx_title));
        // The price row is the yuan_ string followed by the stored price.
        assertEquals(screen.getString(R.string.yuan_) + paid.get(0).get("price"), text(newest, R.id.tx_price));
    }

    /** A refresh after the paid orders are gone empties the list. */
    @Test
    public void aRefreshWithNoOrdersLeftEmptiesTheList() throws Exception {
        loggedIn(server, MERCHANT);
        Shop_Balance_Activity screen = Robolectric.buildActivity(Shop_Balance_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_Balance_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.load_listview);
        // The first load must finish first, or the refresh could not be told apart from it.
        BackendRule.waitFor(() -> list.getAdapter().getCount() > 1);
        // The merchant's orders are deleted straight from the store table, then onRefresh is
        // called directly instead of through a pull gesture.
        server.backend.store.table("store_orders").removeIf(o -> MERCHANT.equals(o.get("trader_id")));
        screen.onRefresh();
        // A count of 1 is the extra row alone, which means no orders are listed.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void listsTheMerchantsVoucherLog() throws Exception {
        loggedIn(server, MERCHANT);
        SJ_DHQ_Balance_Activity screen = Robolectric.buildActivity(SJ_DHQ_Balance_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_DHQ_Balance_Activity.class).putExtra("sj_quan_num", "300.00")).setup().get();
        // The voucher count is shown just as the sj_quan_num extra gives it.
        assertEquals("300.00", text(screen, R.id.tx_num));
        ListView list = screen.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void thePurseShowsTheGoldAndOpensTheExchange() throws Exception {
        loggedIn(server, AGENT);
        SJDL_Purse_Activity screen = Robolectric.buildActivity(SJDL_Purse_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJDL_Purse_Activity.class)).setup().get();
        // Both values are waited for, since the gold amount and the tip text may load separately.
        BackendRule.waitFor(() -> text(screen, R.id.tx_gold_num).equals("1280") && !text(screen, R.id.tx_tip).isEmpty());
        // The tip is the m_page1 format filled with "100".
        assertEquals(String.format(screen.getString(R.string.m_page1), "100"), text(screen, R.id.tx_tip));
        Tap.tap(screen.findViewById(R.id.tx_ok));
        assertEquals(Gold_DH_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
