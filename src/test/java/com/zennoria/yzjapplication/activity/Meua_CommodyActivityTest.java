/*
 * Tests the goods grids. Meua_CommodyActivity searches by a sub-category name and sorts by price.
 * Meua_Cat_CommodyActivity lists a category filtered by cid and type code. Expected counts come
 * from the backend store.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.CommodyList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Meua_CommodyActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The adapter holds the price as a string, so it is parsed here to compare the order
     * numerically.
     */
    private static double price(GridView grid, int position) {
        return Double.parseDouble(((CommodyList.DataBean) grid.getAdapter().getItem(position)).getPrice());
    }

    /** A sub-category's goods are the Taobao and Tmall goods whose title has its name; price sorts them both ways. */
    @Test
    public void subCategoryGoodsSortByPrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Meua_CommodyActivity.class).putExtra("the_code", "T恤");
        Meua_CommodyActivity screen = Robolectric.buildActivity(Meua_CommodyActivity.class, intent).setup().get();
        assertEquals("T恤", ((TextView) screen.findViewById(R.id.main_title)).getText().toString());
        GridView grid = screen.findViewById(R.id.commody_grid);
        // Two goods in the store match T恤, hence the count of 2.
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 2);

        Tap.tap(screen.findViewById(R.id.rel_price));
        // The count is part of each wait, so prices are read only once both goods are back and not
        // while the list is empty or reloading.
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 2 && price(grid, 0) < price(grid, 1));
        // A second tap on the same header reverses the order, so the first good is now the dearer
        // one.
        Tap.tap(screen.findViewById(R.id.rel_price));
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == 2 && price(grid, 0) > price(grid, 1));
    }

    /** A market's category (Meua_Cat_CommodyActivity, from the Tmall page) lists that category's Tmall goods. */
    @Test
    public void marketCategoryListsItsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Meua_Cat_CommodyActivity.class)
                .putExtra("the_code", "女装").putExtra("cid", "1").putExtra("type_code", "tm");
        Meua_Cat_CommodyActivity screen = Robolectric.buildActivity(Meua_Cat_CommodyActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.commody_grid);
        // Goods of Cid 1 are counted when Store.text of their ctype equals 2, matching the tm type
        // code in the intent.
        long tmall = server.backend.store.where("tb_goods", "Cid", 1).stream().filter(g -> "2".equals(backend.Store.text(g.get("ctype")))).count();
        BackendRule.waitFor(() -> grid.getAdapter().getCount() == tmall);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every cell must carry a non-empty title.
            assertTrue(((CommodyList.DataBean) grid.getAdapter().getItem(i)).getTitle().length() > 0);
        }
    }
}
