/*
 * Checks the card coupon list of user 1002, whose row fields combine string resources with stored
 * values. Also checks that a failed load closes the loading dialog.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCard_PageActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The user's card coupons, newest first, with the merchant, the amount and the day they came. */
    @Test
    public void listsTheUsersCardCoupons() throws Exception {
        WalletLogin.as(server, "1002");
        MyCard_PageActivity cards = Robolectric.setupActivity(MyCard_PageActivity.class);
        ListView list = cards.findViewById(R.id.load_listview);
        // The footer is subtracted, so the wait is for exactly three coupon rows.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("美丽约美甲", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
        // The amount and date labels are the yuan_ and date_creat strings followed by the stored
        // values.
        assertEquals(cards.getString(R.string.yuan_) + "30", ((TextView) row.findViewById(R.id.tx_quan)).getText().toString());
        assertEquals(cards.getString(R.string.date_creat) + "2026-12-01 15:00:00",
                ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    /** With the network down the loading dialog goes away instead of blocking the screen. */
    @Test
    public void aFailedLoadClosesTheLoadingDialog() throws Exception {
        WalletLogin.as(server, "1002");
        // The base URL is changed before the screen is set up, so its first load fails.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Robolectric.setupActivity(MyCard_PageActivity.class);
        // Once settled, the latest dialog, the one the load opened, must no longer be showing.
        BackendRule.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
