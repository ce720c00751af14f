/*
 * Runs the credit-card list and detail screens against BackendRule's backend. The list test counts
 * the seeded credit_cards rows and waits for the adapter to hold them. The apply test fills the
 * detail screen's form dialog, then checks the card_applies row and the WebActivity opened with
 * the card's apply_url.
 */
package com.zennoria.yzjapplication.bankcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.AccountSteps;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Credit-card offers: the card list from the server, and applying for a card from its detail. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listsTheServersCards() throws Exception {
        BankCard_Activity screen = Robolectric.buildActivity(BankCard_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankCard_Activity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The expected count comes from the store, so the test follows whatever cards are seeded.
        int cards = server.backend.store.table("credit_cards").size();
        // The header and the footer stand around the cards.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == cards + 2);
    }

    @Test
    public void applyingSendsTheFormAndOpensTheBanksPage() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        // The card shown is built from the first seeded credit_cards row.
        Map<String, Object> row = server.backend.store.table("credit_cards").get(0);
        // Round-trips the store row through JSON so the bean gets the row's fields by name; Gson
        // drops any row key that has no matching bean field.
        Bank_card_Bean.DataBean card = new Gson().fromJson(new Gson().toJson(row), Bank_card_Bean.DataBean.class);
        BankCard_DetailActivity screen = Robolectric.buildActivity(BankCard_DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankCard_DetailActivity.class)
                        .putExtra("BankCard_Bean", card)).setup().get();
        Tap.tap(screen.findViewById(R.id.tx_apply));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_phone_num)).setText("13800000001");
        ((EditText) form.findViewById(R.id.tx_cdcard_num)).setText("110101199001011234");
        Tap.tap(form.findViewById(R.id.tx_ok));

        // The request completes asynchronously, so the test polls until a card_applies row appears
        // instead of reading the table at once.
        BackendRule.waitFor(() -> !server.backend.store.table("card_applies").isEmpty());
        Map<String, Object> apply = server.backend.store.table("card_applies").get(0);
        assertEquals("张三", apply.get("name"));
        assertEquals(row.get("prodId"), apply.get("prodId"));
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still reads this WebActivity intent.
        BackendRule.waitFor(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && WebActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(row.get("apply_url"), shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
