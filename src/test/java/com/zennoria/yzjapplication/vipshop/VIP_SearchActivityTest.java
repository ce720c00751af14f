/*
 * Exercises keyword search on the Vipshop search screen: a keyword typed into edit_search and sent
 * with tx_search fills commody_grid from the backend. The second test adds 15 vip_goods rows,
 * pages through them with a drag at the grid's end, then searches another keyword. It checks that
 * the new keyword's list starts again at its own first page instead of carrying over the page
 * reached before.
 */
package com.zennoria.yzjapplication.vipshop;

import com.zennoria.yzjapplication.activity.AccountSteps;

import android.widget.EditText;
import android.widget.GridView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.vipshop.VIP_SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VIP_SearchActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void findsVipGoodsByKeyword() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        VIP_SearchActivity search = Robolectric.setupActivity(VIP_SearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("口红");
        Tap.tap(search.findViewById(R.id.tx_search));
        GridView grid = search.findViewById(R.id.commody_grid);
        // The seeded goods data has one match for 口红, so the grid ends with one cell.
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    /** A new keyword searched after paging on lists its own first page. */
    @Test
    public void aNewKeywordStartsFromItsFirstPage() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        for (int i = 0; i < 15; i++) {
            // Adds IDs 990 to 9914, named 棉袜0 to 棉袜14. The mutable HashMap copy is needed because
            // Store.insert puts an id into a row that has none, which an immutable Map.of would
            // refuse.
            server.backend.store.insert("vip_goods", new HashMap<>(Map.of("GoodsID", "99" + i, "GoodsName", "棉袜" + i)));
        }
        VIP_SearchActivity search = Robolectric.setupActivity(VIP_SearchActivity.class);
        EditText box = search.findViewById(R.id.edit_search);
        GridView grid = search.findViewById(R.id.commody_grid);
        box.setText("棉袜");
        Tap.tap(search.findViewById(R.id.tx_search));
        // The first page is expected to hold 14 of the 15 matches, and the drag at the end loads
        // the second page with the last one.
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 14);
        GoodsListsTestSupport.dragUpAtTheEnd(grid);
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 15);

        box.setText("口红");
        Tap.tap(search.findViewById(R.id.tx_search));
        // If the page number reached for 棉袜 were kept, this request would ask for page 2 of 口红 and
        // get nothing, so a count of 1 shows the search restarted at page 1.
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 1);
    }
}
