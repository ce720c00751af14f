/*
 * Tests the earnings report screen against BackendRule after a WalletLogin as user 1002. The
 * activity loads a summary that fills the header texts and four tabs, and each tab gets a fragment
 * carrying the summary bean, its page index and the isDL flag. Expected money figures come from
 * WalletLogin helpers that sum the seeded rebate orders. The other two tests change the store
 * first, by inserting a rebate order or withdrawing through ApiClient, then expect the screen to
 * show the changed figures.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.net.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class My_BaoBiaoActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Balance and earnings, and four period pages each handed the summary and its index. */
    @Test
    public void showsTheEarningsAndFourPeriodPages() throws Exception {
        WalletLogin.as(server, "1002");
        My_BaoBiaoActivity activity = Robolectric.buildActivity(My_BaoBiaoActivity.class,
                new Intent().putExtra("isDL", true)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs_lay);
        // The tabs appear only once the summary reply is handled, so the header texts are checked
        // after this wait.
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals(activity.getString(R.string.yuan_) + "156.80", ((TextView) activity.findViewById(R.id.all_num)).getText().toString());
        assertEquals("2086.40", ((TextView) activity.findViewById(R.id.tx_balance1)).getText().toString());
        assertEquals("170.00", ((TextView) activity.findViewById(R.id.tx_balance2)).getText().toString());
        assertEquals(WalletLogin.pendingRebate(server, "1002"), ((TextView) activity.findViewById(R.id.tx_balance3)).getText().toString());
        assertEquals(activity.getString(R.string.zuorsy), String.valueOf(tabs.getTabAt(1).getText()));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // instantiateItem gives the page fragment for index 1, the tab whose label was just
        // checked.
        Fragment yesterday = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(1, yesterday.getArguments().getInt("INDEX"));
        assertEquals(true, yesterday.getArguments().getBoolean("isDL"));
        // rebates(...)[0] is a BigDecimal, and setScale(2) gives the two-decimal text the bean
        // holds; for example, 12.3 becomes "12.30".
        assertEquals(WalletLogin.rebates(server, "1002", WalletLogin.day(1), "")[0].setScale(2).toPlainString(),
                ((My_Bean.DataBean) yesterday.getArguments().getSerializable("BEAN")).getYes_my_reckon_profit());
    }

    /** A pull to refresh shows the new figures on the period pages. */
    @Test
    public void aPullToRefreshShowsTheNewFigures() throws Exception {
        WalletLogin.as(server, "1002");
        My_BaoBiaoActivity activity = Robolectric.setupActivity(My_BaoBiaoActivity.class);
        BackendRule.waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabs_lay)).getTabCount() == 4);
        // Copying an existing row of the user gives the new order every column, and removing id
        // keeps the copy from carrying the original's id.
        HashMap<String, Object> order = new HashMap<>(server.backend.store.find("rebate_orders", "user_id", "1002"));
        order.remove("id");
        order.put("status", "1");
        // The order is dated today just after midnight, so it counts toward the today figure
        // computed below, with its own amount in xiaog_yg.
        order.put("create_time", WalletLogin.day(0) + " 00:00:01");
        order.put("xiaog_yg", "12.34");
        server.backend.store.insert("rebate_orders", order);
        // onRefresh is called directly, as a pull would; the expected figure is recomputed from
        // the store, including the new row.
        activity.onRefresh();
        String today = WalletLogin.rebates(server, "1002", WalletLogin.day(0), "")[0].setScale(2).toPlainString();
        // The first attached fragment is taken as the index 0 page showing the today figure.
        BackendRule.waitFor(() -> today.equals(((TextView) activity.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.tx_yugyj)).getText().toString()));
    }

    /** A withdrawal leaves the balance and counts as taken out: the summary reads it back. */
    @Test
    public void aWithdrawalShowsAsTakenOut() throws Exception {
        WalletLogin.as(server, "1002");
        server.backend.store.find("users", "id", "1002").put("pay_account", "xiaohong@alipay.com");
        // A one-element array lets the anonymous callback set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        boolean[] done = {false};
        HashMap<String, String> params = new HashMap<>();
        params.put("money", "30");
        ApiClient.postWithParams("account", "cash", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
        BackendRule.waitFor(() -> done[0]);
        My_BaoBiaoActivity activity = Robolectric.setupActivity(My_BaoBiaoActivity.class);
        // Withdrawing 30 raises the taken-out figure from 170.00 to 200.00 and lowers the total
        // from 156.80 to 126.80.
        BackendRule.waitFor(() -> ((TextView) activity.findViewById(R.id.tx_balance2)).getText().toString().equals("200.00"));
        assertEquals(activity.getString(R.string.yuan_) + "126.80", ((TextView) activity.findViewById(R.id.all_num)).getText().toString());
    }
}
