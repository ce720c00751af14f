/*
 * Covers two goods-list screens that both fill a RecyclerView from the backend: a category page
 * opened with a category name, and the keyword search. The grid adapter always adds a header and a
 * footer row, so every expected item count is the goods count plus 2. The search test runs three
 * searches in order on one screen, so each keyword is typed into the same EditText before its
 * search tap.
 */
package com.zennoria.yzjapplication.self_show;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.self_show.show_activity.SaleShop_Meua_Activity;
import com.zennoria.yzjapplication.self_show.show_activity.SelfShop_Search_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaleShop_Meua_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** A category of the mall home's grid lists that category's goods. */
    @Test
    public void categoryListsItsGoods() throws Exception {
        // The category page takes its category from the "goods_name" extra, which both fills the
        // title checked below and picks which goods are listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleShop_Meua_Activity.class)
                .putExtra("goods_name", "食品");
        SaleShop_Meua_Activity category = Robolectric.buildActivity(SaleShop_Meua_Activity.class, intent).setup().get();
        RecyclerView grid = category.findViewById(R.id.recycleview);
        assertEquals("食品", ((TextView) category.findViewById(R.id.name)).getText().toString());
        // header + 2 goods + footer
        BackendRule.waitFor(() -> grid.getAdapter().getItemCount() == 4);
    }

    /** The search lists the goods whose title holds the keyword, and none for a keyword no title holds; an empty keyword asks for one. */
    @Test
    public void searchFindsGoodsByKeyword() throws Exception {
        SelfShop_Search_Activity search = Robolectric.setupActivity(SelfShop_Search_Activity.class);
        RecyclerView grid = search.findViewById(R.id.recycleview);
        // The first tap comes before any text is typed, so the keyword is empty; the screen
        // answers with the R.string.emty toast instead of searching.
        Tap.tap(search.findViewById(R.id.tx_search));
        assertEquals(search.getString(R.string.emty), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edit_search)).setText("耳机");
        Tap.tap(search.findViewById(R.id.tx_search));
        // 3 rows are the header, the one goods whose title holds the keyword, and the footer.
        BackendRule.waitFor(() -> grid.getAdapter().getItemCount() == 3);

        // a keyword no goods holds leaves only the header and footer
        ((EditText) search.findViewById(R.id.edit_search)).setText("不存在的商品");
        // The new text replaces the earlier keyword, and this tap sends a fresh search whose
        // result replaces the earlier list.
        Tap.tap(search.findViewById(R.id.tx_search));
        BackendRule.waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }
}
