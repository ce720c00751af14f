/*
 * Checks the exchange-goods search. Tapping search with an empty box shows a refusal toast. A
 * keyword is then typed, and the RecyclerView is polled until its adapter holds the header, one
 * matching item and the footer. The item at position 1 is bound by hand to read its title.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DH_Search_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** A keyword lists the exchange goods whose title holds it; an empty one is refused. */
    @Test
    public void searchListsMatchingGoods() throws Exception {
        DH_Search_Activity screen = Robolectric.setupActivity(DH_Search_Activity.class);
        Tap.tap(screen.findViewById(R.id.tx_search));
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_search)).setText("保温");
        Tap.tap(screen.findViewById(R.id.tx_search));
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // the list shows the search header and the footer around the goods
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding the holder directly reads the row without waiting for the
        // RecyclerView to lay it out. Position 1 is the item right after the header at 0.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("保温杯", ((TextView) row.itemView.findViewById(R.id.tx_title)).getText().toString());
    }
}
