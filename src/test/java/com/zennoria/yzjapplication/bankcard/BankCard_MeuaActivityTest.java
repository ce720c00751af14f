/*
 * Walks from the card screen's bank menu to one bank's cards and on to a card's detail. The menu
 * tap yields an intent whose "cid" extra names the bank, and that intent builds the bank screen.
 * The bank screen's title and card count are checked against the card_banks and credit_cards rows
 * for that cid. Tapping the first card must then carry that card's bean to the detail screen.
 */
package com.zennoria.yzjapplication.bankcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One card category: a bank of the card screen's menu opens the cards of that bank, a card its detail. */
@RunWith(RobolectricTestRunner.class)
public class BankCard_MeuaActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aMenuBankOpensItsCards() throws Exception {
        BankCard_Activity cards = Robolectric.buildActivity(BankCard_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankCard_Activity.class)).setup().get();
        // The grid and its adapter are both checked inside the wait, since either may be missing
        // until the menu has loaded.
        BackendRule.waitFor(() -> cards.findViewById(R.id.gridview_meua) != null
                && ((GridView) cards.findViewById(R.id.gridview_meua)).getAdapter() != null);
        GridView menu = cards.findViewById(R.id.gridview_meua);
        GoodsListsTestSupport.tapRow(menu, 7, R.id.lin_roll); // the eighth bank: second row of the grid
        Intent started = shadowOf(cards).getNextStartedActivity();
        assertEquals(BankCard_MeuaActivity.class.getName(), started.getComponent().getClassName());
        String cid = started.getStringExtra("cid");

        BankCard_MeuaActivity bank = Robolectric.buildActivity(BankCard_MeuaActivity.class, started).setup().get();
        assertEquals(server.backend.store.find("card_banks", "id", cid).get("name"),
                ((TextView) bank.findViewById(R.id.tx_search)).getText().toString());
        RecyclerView list = bank.findViewById(R.id.recycleview);
        // Counts the seeded cards whose cid is this bank's.
        int ofBank = server.backend.store.where("credit_cards", "cid", cid).size();
        // The header and the footer stand around the cards.
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == ofBank + 2
                && list.findViewHolderForAdapterPosition(1) != null);

        // Position 0 is the header, so position 1 is the first card; the wait above also ensures
        // its holder exists before it is tapped.
        Tap.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin_root));
        Intent detail = shadowOf(bank).getNextStartedActivity();
        assertEquals(BankCard_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail must receive the first of this bank's cards in the store's order, matched by
        // prodId.
        assertEquals(server.backend.store.where("credit_cards", "cid", cid).get(0).get("prodId"),
                ((Bank_card_Bean.DataBean) detail.getSerializableExtra("BankCard_Bean")).getProdId());
    }
}
