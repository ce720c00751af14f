/*
 * Checks two recharge-card screens against the fake backend of BackendRule. In the export list,
 * only a batch that has already been made can be downloaded, and the saved spreadsheet is then
 * handed to the file viewer. In a bought card's detail, the password copy button fills the system
 * clipboard. Login, toast waits and view text come from the static helpers of SJ_ManagerSteps.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.bean.Order_Card_Bean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Recharge-card stock: downloading an exported batch; and a bought card's number and password. */
@RunWith(RobolectricTestRunner.class)
public class Card_PostOut_ActivityTest {
    /**
     * JUnit builds a new test instance for every test, so each test gets its own rule and its own
     * backend data.
     */
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void downloadsTheSpreadsheetOfAMadeBatchOnly() throws Exception {
        // The login comes before setup(), so the screen is created with the agent already signed
        // in.
        loggedIn(server, AGENT);
        Card_PostOut_Activity screen = Robolectric.buildActivity(Card_PostOut_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Card_PostOut_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.loadView);
        // The list fills only after an asynchronous answer, so the test polls until all four
        // seeded batches are in the adapter before it touches any child row.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 4);

        // Row 0 is a batch still being made: its button answers with the making-card toast instead
        // of a download.
        Tap.tap(list.getChildAt(0).findViewById(R.id.tx_ok));
        waitForToast(screen.getString(R.string.making_card));

        View made = list.getChildAt(1);
        assertEquals("B20261208", text(made, R.id.tx_num));
        Tap.tap(made.findViewById(R.id.tx_ok));
        // The made batch's file is fetched before the viewer is started, so the test waits for a
        // recorded activity instead of reading it at once.
        BackendRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(File_ShowActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the saved file's path as an extra. The file name is File_ plus the batch
        // number plus .xlsx, and the raw bytes, read as UTF-8, must contain the card number
        // 88006007.
        File file = new File((String) viewer.getSerializableExtra("path"));
        assertEquals("File_B20261208.xlsx", file.getName());
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("88006007"));
    }

    @Test
    public void copiesABoughtCardsPassword() {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("goods_name", "话费充值卡50元");
        card.put("goods_number", "88006001");
        card.put("goods_password", "PW-5521");
        // The bean is filled through a JSON round trip with Gson instead of setters, so only the
        // three keys put in the map are set.
        Order_Card_Bean.DataBean bean = new Gson().fromJson(new Gson().toJson(card), Order_Card_Bean.DataBean.class);
        Card_Detail_Activity screen = Robolectric.buildActivity(Card_Detail_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Card_Detail_Activity.class).putExtra("dataBean", bean)).setup().get();
        // The number-and-password block must be visible for a card that carries them.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_sn).getVisibility());
        Tap.tap(screen.findViewById(R.id.tx_copy_pwd));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must be exactly the password, not the card number.
        assertEquals("PW-5521", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
