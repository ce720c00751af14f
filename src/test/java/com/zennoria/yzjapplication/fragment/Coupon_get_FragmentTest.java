/*
 * Checks the list of coupons a merchant has handed out. GoodsListsTestSupport logs the merchant in
 * and hosts the fragment, and open() unwraps the ListView's HeaderViewListAdapter to read the real
 * coupon count, waiting until it is non-zero.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Coupon_get_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The merchant's coupon screen (SJ_Coupon_Activity) shows this list as its first page. */
    private ListAdapter open(String traderId) throws Exception {
        GoodsListsTestSupport.login(server, traderId);
        Coupon_get_Fragment fragment = GoodsListsTestSupport.host(new Coupon_get_Fragment());
        ListView list = fragment.getView().findViewById(R.id.my_Listview);
        // The cast assumes the list carries a header or footer, so its adapter is wrapped; without
        // one this throws ClassCastException.
        ListAdapter coupons = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        BackendRule.waitFor(() -> coupons.getCount() > 0);
        return coupons;
    }

    @Test
    public void showsTheCouponsCustomersReceivedFromTheMerchant() throws Exception {
        // Merchant 1001 has four coupons; row 0 is still open and row 1 is no longer open.
        ListAdapter coupons = open("1001");
        assertEquals(4, coupons.getCount());
        // getView with no convertView and no parent inflates a fresh row, so its texts can be read
        // without laying out the list.
        android.view.View row = coupons.getView(0, null, null);
        assertEquals("CP20300001", ((TextView) row.findViewById(R.id.tx_coupon_num)).getText().toString());
        assertEquals("¥5", ((TextView) row.findViewById(R.id.tx_coupon_price)).getText().toString());
        assertEquals("2030-12-31 23:59:59", ((TextView) row.findViewById(R.id.tx_coupon_time)).getText().toString());
        // A coupon no longer open shows when it was last changed instead of its end.
        android.view.View used = coupons.getView(1, null, null);
        assertEquals("2030-05-11 14:30:00", ((TextView) used.findViewById(R.id.tx_coupon_time)).getText().toString());
    }
}
