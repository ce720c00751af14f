/*
 * Covers the earnings report screen. open logs a wallet user in, starts the screen with isDL
 * marking agent or merchant, and waits for the today figure. Apart from the fixed balances,
 * expected amounts come from WalletLogin.rebates over the backend store. Each shown figure is the
 * sum of elements 2 and 3 of the returned array, so the assertions follow the seed data.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DL_BaoBiaoActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static String text(DL_BaoBiaoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DL_BaoBiaoActivity open(String user, boolean agent) throws Exception {
        WalletLogin.as(server, user);
        DL_BaoBiaoActivity activity = Robolectric.buildActivity(DL_BaoBiaoActivity.class,
                new Intent().putExtra("isDL", agent)).setup().get();
        // tx_today gaining text shows that the report reply has been applied, so the later reads
        // see loaded figures.
        BackendRule.waitFor(() -> text(activity, R.id.tx_today).length() > 0);
        return activity;
    }

    /** The agent's report: balance and earnings, counters, each section; a period tab reloads the figures. */
    @Test
    public void showsTheAgentsReportByPeriod() throws Exception {
        DL_BaoBiaoActivity activity = open("1002", true);
        assertEquals("156.80", text(activity, R.id.all_num));
        assertEquals("2086.40", text(activity, R.id.tx_balance1));
        assertEquals("170.00", text(activity, R.id.tx_balance2));
        assertEquals(WalletLogin.pendingRebate(server, "1002"), text(activity, R.id.tx_balance3));
        // The first seven characters of today's date string serve as the month key for rebates. An
        // empty platform argument covers all platforms, which matches the month counter.
        java.math.BigDecimal[] month = WalletLogin.rebates(server, "1002", WalletLogin.day(0).substring(0, 7), "");
        assertEquals(month[2].add(month[3]).toPlainString(), text(activity, R.id.tx_to_mouth));
        // the section shows its first platform, Taobao (order_type 1)
        java.math.BigDecimal[] today = WalletLogin.rebates(server, "1002", WalletLogin.day(0), "1");
        java.math.BigDecimal[] monthTb = WalletLogin.rebates(server, "1002", WalletLogin.day(0).substring(0, 7), "1");
        assertEquals("淘宝", text(activity, R.id.tx_tk_name));
        assertEquals(today[2].add(today[3]).toPlainString(), text(activity, R.id.tk_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_agend_add).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_ad).getVisibility());

        // lin_tag_3 switches the period to the month. The platform figure reloads to the month
        // total for order_type 1, and the month counter is drawn in red3.
        Tap.tap(activity.findViewById(R.id.lin_tag_3));
        BackendRule.waitFor(() -> text(activity, R.id.tk_num).equals(monthTb[2].add(monthTb[3]).toPlainString()));
        assertEquals(activity.getResources().getColor(R.color.red3), ((TextView) activity.findViewById(R.id.tx_to_mouth)).getCurrentTextColor());
    }

    /** Choosing a platform shows its figures and its detail screen gets that platform. */
    @Test
    public void aChosenPlatformGoesToItsDetails() throws Exception {
        DL_BaoBiaoActivity activity = open("1002", true);
        Tap.tap(activity.findViewById(R.id.rel_tk));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView platforms = menu.getContentView().findViewById(R.id.listview_dl);
        // performItemClick needs a row view, so the adapter builds the one for position 1, the
        // second platform. Its id argument 1 matches that position.
        platforms.performItemClick(platforms.getAdapter().getView(1, null, platforms), 1, 1);
        assertEquals("京东", text(activity, R.id.tx_tk_name));
        java.math.BigDecimal[] jd = WalletLogin.rebates(server, "1002", WalletLogin.day(0), "2");
        assertEquals(jd[2].add(jd[3]).toPlainString(), text(activity, R.id.tk_num));
        // The detail screen learns the section through the_code "tk" and the platform through
        // tk_val, here "jd" for the second entry.
        Tap.tap(activity.findViewById(R.id.rel_tk_msg));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sj_Finance_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("tk", details.getStringExtra("the_code"));
        assertEquals("jd", details.getStringExtra("tk_val"));
    }

    /** Opened for a merchant (isDL false), the agent-only sections stay hidden. */
    @Test
    public void aMerchantSeesNoAgentSections() throws Exception {
        // User 1004 opened with isDL false has the four agent sections GONE. The platform section
        // lin_root_tk stays visible for both kinds of user.
        DL_BaoBiaoActivity activity = open("1004", false);
        assertEquals(View.GONE, activity.findViewById(R.id.lin_xl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_trader).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_agend_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_other).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_root_tk).getVisibility());
    }
}
