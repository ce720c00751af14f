/*
 * Drives the card stock screen in agent mode, opened with isDL set, as the logged-in agent. Its
 * pages are fragments inside the activity, so views are found on a fragment's view rather than on
 * the activity. One test narrows the unused cards by a card-number range and allots them to a
 * merchant. The other recharges an unused card to a phone: first an unregistered number, then the
 * phone of user 1001. Results are read from the backend's agent_cards, users and wallets tables.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.fragment.SJDL_WCZCard_ManagerFrag;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recharge-card stock, as the agent home opens it (isDL): allotting unused cards to a merchant, recharging one to a phone. */
@RunWith(RobolectricTestRunner.class)
public class SJDL_Card_Manager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void allotsARangeOfUnusedCardsToAMerchant() throws Exception {
        loggedIn(server, AGENT);
        SJDL_Card_Manager_Activity screen = Robolectric.buildActivity(SJDL_Card_Manager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJDL_Card_Manager_Activity.class).putExtra("isDL", true)).setup().get();
        // The first fragment is the unused-card page shown when the screen opens.
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        MyList list = page.findViewById(R.id.loadView);
        // the first card type's unused cards
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);

        // Opens the range-search fields that are filled in next.
        Tap.tap(page.findViewById(R.id.img_sel_3));
        ((EditText) page.findViewById(R.id.edit_start_1)).setText("88006001");
        ((EditText) page.findViewById(R.id.edit_start_2)).setText("88006002");
        Tap.tap(page.findViewById(R.id.tx_card_search));
        // The range 88006001 to 88006002 keeps two of the three cards.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);

        Tap.tap(page.findViewById(R.id.tx_huabo));
        // Picks the option at index 1 in the picker, which is the merchant that receives the
        // cards.
        pickOption(screen, 1);
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        waitForToast("成功划拨2张卡密");
        // Card 6002 was in the range and now belongs to the merchant. Card 6003 was outside it and
        // stays with the agent.
        assertEquals(MERCHANT, server.backend.store.find("agent_cards", "id", "6002").get("owner_id"));
        assertEquals(AGENT, server.backend.store.find("agent_cards", "id", "6003").get("owner_id"));
        // The allotted cards are no longer in the agent's unused stock, so the filtered list
        // empties.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 0);
    }

    /** Recharges the phone in the open dialog of the not-recharged tab. */
    private static void recharge(View row, String phone) {
        // Tapping the row's state opens the recharge dialog. Its views live on the dialog's
        // window, not on the activity.
        Tap.tap(row.findViewById(R.id.tx_the_state));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(phone);
        Tap.tap(dialog.findViewById(R.id.shangjia_ok));
    }

    @Test
    public void rechargesAnUnusedCardToARegisteredPhone() throws Exception {
        loggedIn(server, AGENT);
        SJDL_Card_Manager_Activity screen = Robolectric.buildActivity(SJDL_Card_Manager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJDL_Card_Manager_Activity.class).putExtra("isDL", true)).setup().get();
        // Switches to the third tab. Its fragment is then found by type rather than by its
        // position in the fragment list.
        Tap.tap(screen.findViewById(R.id.lin_sel_three));
        View page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SJDL_WCZCard_ManagerFrag).findFirst().get().getView();
        ListView list = page.findViewById(R.id.load_view);
        // five unused cards and the load-more footer
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 6);
        Tap.slide(screen.findViewById(R.id.view_pager));

        recharge(list.getChildAt(0), "13900009999");
        waitForToast("该手机号未注册");
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        String phone = (String) user.get("phone");
        // The call credit may sit on the users row or, failing that, on the wallets row, so the
        // balance before the recharge is read from whichever holds it.
        Object before = user.get("user_call_money") != null ? user.get("user_call_money")
                : server.backend.store.find("wallets", "user_id", "1001").get("user_call_money");
        recharge(list.getChildAt(0), phone);
        waitForToast("充值成功");
        Map<String, Object> card = server.backend.store.find("agent_cards", "id", "6001");
        // Status 2 marks the card as recharged, and user_phone records which phone received it.
        assertEquals("2", card.get("status"));
        assertEquals(phone, card.get("user_phone"));
        // the card's call credit is the user's now
        assertEquals(new java.math.BigDecimal(String.valueOf(before)).add(new java.math.BigDecimal(String.valueOf(card.get("call_money")))),
                new java.math.BigDecimal(String.valueOf(user.get("user_call_money"))));
    }
}
