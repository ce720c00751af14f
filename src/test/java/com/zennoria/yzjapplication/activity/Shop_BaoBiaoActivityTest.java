package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Exchange-store earnings, as the merchant home opens them: the totals, the period pages, and the way to withdraw. */
@RunWith(RobolectricTestRunner.class)
public class Shop_BaoBiaoActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheEarningsByPeriod() throws Exception {
        loggedIn(server, MERCHANT);
        Map<String, Object> trader = trader(server);
        Shop_BaoBiaoActivity screen = Robolectric.buildActivity(Shop_BaoBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_BaoBiaoActivity.class)).setup().get();
        BackendRule.waitFor(() -> text(screen, R.id.all_num).equals(screen.getString(R.string.yuan_) + trader.get("store_money")));
        assertEquals(trader.get("store_money_withdrawal"), text(screen, R.id.tx_balance2));
        TabLayout tabs = screen.findViewById(R.id.tabs_lay);
        assertEquals(4, tabs.getTabCount());
        View today = screen.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(trader.get("store_today_order"), text(today, R.id.tx_fukbs_td));
        assertEquals(trader.get("store_today_income"), text(today, R.id.tx_yugyj_td));

        screen.findViewById(R.id.lin_tix).performClick();
        assertEquals(Shop_TiXian_MoneyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
