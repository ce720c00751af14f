/*
 * Checks the agent's two voucher logs for user 1002, who is logged in before each test. One is the
 * pre-charge log opened with isRecharge true; the other is the transfer log, read after a transfer
 * is posted straight through ApiClient. Both poll until the adapter count less footers reaches the
 * expected rows, then build the first row with getView to read its amount.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class DL_Quan_Log_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        WalletLogin.as(server, "1002");
    }

    /** The agent's voucher pre-charges, newest first. */
    @Test
    public void listsTheAgentsPreCharges() throws Exception {
        DL_Quan_Log_Activity log = Robolectric.buildActivity(DL_Quan_Log_Activity.class,
                new Intent().putExtra("isRecharge", true)).setup().get();
        ListView list = log.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        assertEquals("充值记录", ((TextView) log.findViewById(R.id.main_title)).getText().toString());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.add);
        assertEquals("+ 200.00兑换券", first.getText().toString());
    }

    /** The agent's voucher transfers to its merchants, with the one just made through agent/transfer. */
    @Test
    public void transferRecordsReadBackANewTransfer() throws Exception {
        // A one-element array is used because the anonymous callback can set its element, while a
        // captured local boolean could not be reassigned.
        boolean[] done = {false};
        HashMap<String, String> params = new HashMap<>();
        params.put("trader_id", "2101");
        params.put("shop_money", "50");
        // Posting through the API adds one transfer to the seed rows, giving the four the list
        // waits for. The 50 of shop_money then shows first as -50.00.
        ApiClient.postWithParams("agent", "transfer", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
        BackendRule.waitFor(() -> done[0]);
        DL_QuanHB_Log_Activity log = Robolectric.setupActivity(DL_QuanHB_Log_Activity.class);
        ListView list = log.findViewById(R.id.load_listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tx_num);
        assertEquals("-50.00", first.getText().toString());
    }
}
