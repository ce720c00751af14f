/*
 * Robolectric tests of My_SJ_JF_Activity, which lists the merchants user 1001 holds points with.
 * Expected counts come from the backend's trader_scores rows. The first row's shown name leads
 * back to its store row to check the score and the phone passed to the points shop, and the title
 * button starts My_JF_Activity. A refresh must replace page one rather than append to it.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class My_SJ_JF_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The merchants the user holds points with; a row opens that merchant's points shop, the title its log. */
    @Test
    public void merchantPointsOpenTheMerchantsShop() throws Exception {
        WalletLogin.as(server, "1001");
        My_SJ_JF_Activity points = Robolectric.setupActivity(My_SJ_JF_Activity.class);
        ListView list = points.findViewById(R.id.load_listview);
        // The expected count is read from the store, so the test follows whatever the backend is
        // seeded with.
        int count = server.backend.store.where("trader_scores", "user_id", "1001").size();
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == count);
        View newest = list.getAdapter().getView(0, null, list);
        // The shown name is the key back to the store row; find returns a single row, so the check
        // assumes the name identifies one merchant.
        Map<String, Object> row = server.backend.store.find("trader_scores", "name",
                ((TextView) newest.findViewById(R.id.name)).getText().toString());
        assertEquals(row.get("score"), ((TextView) newest.findViewById(R.id.jf_num)).getText().toString());
        // Clicks the rel_roll view inside row 0, which is what starts the shop.
        GoodsListsTestSupport.tapRow(list, 0, R.id.rel_roll);
        Intent shop = shadowOf(points).getNextStartedActivity();
        assertEquals(JiFen_Goods_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals(row.get("phone"), shop.getStringExtra("sj_phone"));

        Tap.tap(points.findViewById(R.id.tx_recharge_log));
        assertEquals(My_JF_Activity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pulling to refresh reloads page one in place of the rows shown, not after them. */
    @Test
    public void refreshDoesNotRepeatRows() throws Exception {
        WalletLogin.as(server, "1001");
        My_SJ_JF_Activity points = Robolectric.setupActivity(My_SJ_JF_Activity.class);
        ListView list = points.findViewById(R.id.load_listview);
        int count = server.backend.store.where("trader_scores", "user_id", "1001").size();
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == count);
        // Called directly on the test thread; the shown rows are expected to be cleared before the
        // reload starts.
        points.onRefresh();
        // Zero right after the refresh shows the old rows are dropped rather than kept under the
        // new ones.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == count);
        BackendRule.settle();
        // After settling, the count must still equal the stored rows; with three merchants, a
        // second append would show six.
        assertEquals(count, list.getAdapter().getCount() - list.getFooterViewsCount());
    }
}
