/*
 * Tests of the merchant's supply-order tabs, against the in-process backend and the seeded orders
 * of user 1004. open signs the merchant in through UserConfig and builds the orders screen before
 * every test. tab finds a page's list by its fragment's "index" argument, rows counts its rows,
 * row finds an order's row by the order_sn the store holds for an id, and state reads order_status
 * straight from the store. Each test taps a button in a row and then waits on the store or on a
 * toast, because the requests complete asynchronously.
 */
package com.zennoria.yzjapplication.material;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A merchant's supply orders (opened from the supplies shop's cart button): receive, cancel, delivery. */
@RunWith(RobolectricTestRunner.class)
public class Material_Order_ActivityTest {
    /**
     * Seed merchant whose five orders fill the all tab.
     */
    private static final String MERCHANT = "1004";
    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Built in open, before each test, after the login is in place.
     */
    private Material_Order_Activity screen;

    @Before
    public void open() {
        Map<String, Object> user = server.backend.store.find("users", "id", MERCHANT);
        UserConfig config = UserConfig.instance();
        config.uid = MERCHANT;
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        screen = Robolectric.buildActivity(Material_Order_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Material_Order_Activity.class)).setup().get();
    }

    private ListView tab(int index) throws Exception {
        // Waits until at least two fragments are attached so that tabs 0 and 1 can be found.
        BackendRule.waitFor(() -> screen.getSupportFragmentManager().getFragments().size() >= 2);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Material_Order_frag && f.getArguments().getInt("index") == index) {
                return f.getView().findViewById(R.id.load_listview);
            }
        }
        // Fails the test when no page carries the index.
        throw new AssertionError("no tab " + index);
    }

    private static int rows(ListView list) {
        // Zero without an adapter; only footers are subtracted, unlike Mall.count, which also
        // removes headers.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row of the order with this order number. */
    private View row(ListView list, String orderId) {
        // Maps the order id to its order_sn in the store, then matches rows by the tx_order_sn
        // text of freshly inflated copies.
        String sn = String.valueOf(server.backend.store.find("server_orders", "id", orderId).get("order_sn"));
        for (int i = 0; i < rows(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (sn.equals(((TextView) row.findViewById(R.id.tx_order_sn)).getText().toString())) {
                // The tap target comes from GoodsListsTestSupport.shownRow for the matched
                // position, not from the detached copy used for matching.
                return GoodsListsTestSupport.shownRow(list, i);
            }
        }
        throw new AssertionError("no row " + sn);
    }

    private String state(String orderId) {
        // String.valueOf gives "null" for a missing column, which no expected state equals.
        return String.valueOf(server.backend.store.find("server_orders", "id", orderId).get("order_status"));
    }

    @Test
    public void aShippedOrderIsReceivedAndAnUnpaidOneCancelled() throws Exception {
        ListView all = tab(0);
        // All five seed orders must show before any row is looked up.
        BackendRule.waitFor(() -> rows(all) == 5);
        Tap.tap(row(all, "7303").findViewById(R.id.tx_order_status));
        // The store's order_status for 7303 must become "4" before the toast is checked.
        BackendRule.waitFor(() -> "4".equals(state("7303")));
        BackendRule.waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // tx_order_do on unpaid order 7301 moves its order_status to "5".
        Tap.tap(row(all, "7301").findViewById(R.id.tx_order_do));
        BackendRule.waitFor(() -> "5".equals(state("7301")));
    }

    @Test
    public void payingAnUnpaidOrderThatAlipayLeavesUnpaidSaysSoAndKeepsIt() throws Exception {
        ListView all = tab(0);
        BackendRule.waitFor(() -> rows(all) == 5);
        Tap.tap(row(all, "7301").findViewById(R.id.tx_order_status));
        BackendRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // pay_status is read from the store after the toast, and must still be "0".
        assertEquals("0", server.backend.store.find("server_orders", "id", "7301").get("pay_status"));
    }

    @Test
    public void theDeliveryOfAReceivedOrderOpensItsTrace() throws Exception {
        ListView all = tab(0);
        BackendRule.waitFor(() -> rows(all) == 5);
        Tap.tap(row(all, "7304").findViewById(R.id.tx_order_do));
        // The tap counts as handled only once a dialog exists and is showing.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theUnpaidTabListsOnlyOrdersStillToPay() throws Exception {
        ListView unpaid = tab(1);
        // Exactly one row is on the unpaid tab.
        BackendRule.waitFor(() -> rows(unpaid) == 1);
        // The row's order number is mapped back through the store to its id, which must be 7301.
        assertEquals("7301", server.backend.store.find("server_orders", "order_sn",
                ((TextView) unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.tx_order_sn)).getText().toString()).get("id"));
    }
}
