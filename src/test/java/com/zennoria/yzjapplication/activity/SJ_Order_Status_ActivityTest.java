/*
 * Tests the merchant's order queue. Before each test it logs in as the merchant, opens the queue
 * and waits for its six seed orders. Tapping a row's selector opens an option picker whose items
 * depend on the order's status. Picking one sends the change, and the ordering_orders row is then
 * read back from the store. The second test also changes a row in the store while the picker is
 * open, to see the server refuse the step with its message.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SJ_Order_Status_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();
    private SJ_Order_Status_Activity queue;
    /**
     * The whole window's decor view, so rows and the option picker can both be searched from it.
     */
    private View screen;

    @Before
    public void open() throws Exception {
        loggedIn(server, MERCHANT);
        // Make_Food_Activity opens the queue.
        queue = Robolectric.setupActivity(SJ_Order_Status_Activity.class);
        screen = queue.getWindow().getDecorView();
        // Six seed orders; rows 4 and 5 are the cancelled and finished ones checked later.
        waitForRows(screen, R.id.load_listview, 6);
    }

    private Map<String, Object> order(String id) {
        return server.backend.store.find("ordering_orders", "id", id);
    }

    /** An order not yet placed is placed from the picker; the list reloads with its new status. */
    @Test
    public void placesAnOrderFromThePicker() throws Exception {
        View row = row(screen, R.id.load_listview, 2);
        assertEquals("外卖 王先生", text(row, R.id.name));
        assertEquals("未下单", text(row, R.id.tx_status));
        assertEquals("共1件商品", text(row, R.id.tx_num));
        Tap.tap(row.findViewById(R.id.rel_sel));
        // An order not yet placed offers place or cancel. Index 0 places it, which must set
        // order_status to "1".
        assertArrayEquals(new String[]{"下单", "取消订单"}, pickerOptions(queue));
        pickOption(queue, 0);
        waitForToast("操作成功");
        assertEquals("1", order("702").get("order_status"));
        // The list reloads after the change, so row 2 is fetched again on each poll instead of
        // reusing the old view.
        BackendRule.waitFor(() -> "已下单".equals(text(row(screen, R.id.load_listview, 2), R.id.tx_status)));
    }

    /**
     * A placed order can be cancelled or finished; cancelled and finished ones take no taps; a
     * change the server no longer allows is refused with its message.
     */
    @Test
    public void offersOnlyTheStepsAnOrderCanTake() throws Exception {
        View placed = row(screen, R.id.load_listview, 0);
        Tap.tap(placed.findViewById(R.id.rel_sel));
        // Row 0 is a placed order, so it offers cancel and finish.
        assertArrayEquals(new String[]{"取消订单", "完成订单"}, pickerOptions(queue));
        assertFalse(row(screen, R.id.load_listview, 4).findViewById(R.id.rel_sel).isEnabled());
        assertFalse(row(screen, R.id.load_listview, 5).findViewById(R.id.rel_sel).isEnabled());

        // Order 704 is moved to 3 in the store while the picker from row 0 is still open.
        // Finishing it then meets a state the server no longer allows, and the stored status stays
        // "3".
        order("704").put("order_status", "3");
        pickOption(queue, 1);
        waitForToast("订单状态已变更");
        assertEquals("3", order("704").get("order_status"));
    }
}
