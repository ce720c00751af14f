/*
 * Tests the voucher-store search screen against the in-memory backend. An empty keyword is refused
 * with a toast, and a keyword fills the recycler view with matching goods between a header and a
 * footer. The second test places the user at a seeded shop's coordinates, then binds the first
 * goods row by hand to read its title and distance.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching the exchange-voucher store, as the exchange screens open it. */
@RunWith(RobolectricTestRunner.class)
public class Shop_Search_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** An empty keyword is refused; a keyword lists the goods on sale whose title holds it. */
    @Test
    public void searchTheStore() throws Exception {
        Shop_Search_Activity screen = Robolectric.setupActivity(Shop_Search_Activity.class);
        Tap.tap(screen.findViewById(R.id.tx_search));
        // The toast is read at once with no wait, so the refusal happens within the tap itself.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_search)).setText("KTV");
        Tap.tap(screen.findViewById(R.id.tx_search));
        RecyclerView results = screen.findViewById(R.id.recycleview);
        // the seed's two KTV goods on sale, between the list's header and footer
        BackendRule.waitFor(() -> results.getAdapter().getItemCount() == 1 + 2 + 1);
    }

    /** Goods come nearest first to where the user is, with the shop's distance. */
    @Test
    public void nearestGoodsFirst() throws Exception {
        java.util.Map<String, Object> ktv = server.backend.store.find("traders", "user_id", "2011");
        // lat and lnt are floats parsed from the shop's stored strings, which puts the user
        // exactly on that shop.
        UserConfig.instance().lat = Float.parseFloat((String) ktv.get("lat"));
        UserConfig.instance().lnt = Float.parseFloat((String) ktv.get("lng"));
        Shop_Search_Activity screen = Robolectric.setupActivity(Shop_Search_Activity.class);
        ((EditText) screen.findViewById(R.id.edit_search)).setText("套餐");
        Tap.tap(screen.findViewById(R.id.tx_search));
        RecyclerView results = screen.findViewById(R.id.recycleview);
        // One header, two goods whose titles hold 套餐, and one footer.
        BackendRule.waitFor(() -> results.getAdapter().getItemCount() == 1 + 2 + 1);
        RecyclerView.Adapter adapter = results.getAdapter();
        // Position 1 is the first goods, after the header at 0. Creating and binding a holder by
        // hand reads the row without a layout pass.
        RecyclerView.ViewHolder first = adapter.createViewHolder(results, adapter.getItemViewType(1));
        adapter.bindViewHolder(first, 1);
        assertEquals("KTV夜场套餐", ((TextView) first.itemView.findViewById(R.id.tx_title)).getText().toString());
        // A distance of zero, shown with one decimal and a km suffix, confirms that the nearest
        // shop's goods comes first.
        assertEquals("0.0km", ((TextView) first.itemView.findViewById(R.id.locat)).getText().toString());
    }
}
