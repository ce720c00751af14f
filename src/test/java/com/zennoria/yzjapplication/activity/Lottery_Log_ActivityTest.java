/*
 * Checks the prize log of wallet user 1002. The list loads four records, and the second record's
 * claim button asks for an address through a screen started for a result. Delivering an address
 * claims win LT0003, which sets its status to "1" and opens the order page after a short delay.
 * Delivering no address only shows a toast and leaves the win unclaimed.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Lottery_Log_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        // Every test runs as user 1002, who owns win LT0003.
        WalletLogin.as(server, "1002");
    }

    /** A won goods prize is claimed with a picked address and the order page opens. */
    @Test
    public void prizeIsClaimedToTheAddress() throws Exception {
        Lottery_Log_Activity activity = Robolectric.setupActivity(Lottery_Log_Activity.class);
        ListView list = activity.findViewById(R.id.listview);
        // Footer rows are not records, so they are subtracted: four records are expected.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        // The second visible row is the unclaimed win LT0003, which the assertions below check.
        Tap.tap(list.getChildAt(1).findViewById(R.id.finish));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The address bean is built from JSON in the shape the address list returns.
        Ex_Locat_List_Bean.DataBean address = new Gson().fromJson("{\"shipping_name\":\"王小红\","
                + "\"shipping_phone\":\"13800000002\",\"shipping_address\":\"北京市朝阳区建国路1号\"}",
                Ex_Locat_List_Bean.DataBean.class);
        // Result code 2 with a "dataBean" extra stands in for the picked address, and it sends the
        // claim.
        shadowOf(activity).receiveResult(pick.intent, 2, new Intent().putExtra("dataBean", address));
        BackendRule.waitFor(() -> ShadowToast.showedToast("领取成功，我们会尽快发货"));
        assertEquals("1", server.backend.store.find("lottery_wins", "order_sn", "LT0003").get("status"));
        // The order page opens only after a short delay, so the looper is run forward 500 ms
        // before the page is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Ex_Order_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without an address nothing is ordered. */
    @Test
    public void noAddressNoOrder() throws Exception {
        Lottery_Log_Activity activity = Robolectric.setupActivity(Lottery_Log_Activity.class);
        ListView list = activity.findViewById(R.id.listview);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        Tap.tap(list.getChildAt(1).findViewById(R.id.finish));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A result without "dataBean" is refused at once, before any request; the status stays
        // "0".
        shadowOf(activity).receiveResult(pick.intent, 2, new Intent());
        assertEquals("请先选择地址", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.backend.store.find("lottery_wins", "order_sn", "LT0003").get("status"));
    }
}
