package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.MyList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recharge-card stock, as the agent home opens it (isDL): finding a range of unused cards and allotting them to a merchant. */
@RunWith(RobolectricTestRunner.class)
public class SJDL_Card_Manager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void allotsARangeOfUnusedCardsToAMerchant() throws Exception {
        loggedIn(server, AGENT);
        SJDL_Card_Manager_Activity screen = Robolectric.buildActivity(SJDL_Card_Manager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJDL_Card_Manager_Activity.class).putExtra("isDL", true)).setup().get();
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        MyList list = page.findViewById(R.id.loadView);
        // the first card type's unused cards
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);

        page.findViewById(R.id.img_sel_3).performClick();
        ((EditText) page.findViewById(R.id.edit_start_1)).setText("88006001");
        ((EditText) page.findViewById(R.id.edit_start_2)).setText("88006002");
        page.findViewById(R.id.tx_card_search).performClick();
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);

        page.findViewById(R.id.tx_huabo).performClick();
        pickOption(screen, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitForToast("成功划拨2张卡密");
        assertEquals(MERCHANT, server.backend.store.find("agent_cards", "id", "6002").get("owner_id"));
        assertEquals(AGENT, server.backend.store.find("agent_cards", "id", "6003").get("owner_id"));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
