/*
 * Robolectric test that the fuel order screen lists user 1001's three seeded orders and shows the
 * first row.
 */
package com.zennoria.yzjapplication.gas_station;

import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.PhoneLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gas_Station_Order_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The user's fuel orders. */
    @Test
    public void listsTheUsersFuelOrders() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_Station_Order_Activity screen = Robolectric.setupActivity(Gas_Station_Order_Activity.class);
        ListView list = screen.findViewById(R.id.load_listview);
        // Footer views are subtracted so that 3 counts only orders. A child count above 0 makes
        // sure a row is laid out before it is checked.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 3 && list.getChildCount() > 0);
        Tap.shown(list.getChildAt(0));
    }
}
