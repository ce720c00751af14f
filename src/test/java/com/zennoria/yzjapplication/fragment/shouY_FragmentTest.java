package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.My_BaoBiaoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class shouY_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The earnings report's day page shows the profile's figures; choosing a platform shows that platform's. */
    @Test
    public void dayFiguresAndOnePlatformsFigures() throws Exception {
        New_Mime_FragmentTest.login(server, "1001");
        My_BaoBiaoActivity report = Robolectric.setupActivity(My_BaoBiaoActivity.class);
        ViewPager pager = report.findViewById(R.id.view_pager);
        BackendRule.waitFor(() -> pager.getAdapter() != null);
        View today = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        Map<String, Object> profile = server.backend.store.find("home_profiles", "user_id", "1001");
        BackendRule.waitFor(() -> profile.get("day_my_reckon_profit").equals(text(today, R.id.tx_yugyj)));
        assertEquals(profile.get("day_my_order_num"), text(today, R.id.tx_fukbs));

        ((TextView) today.findViewById(R.id.tx_txt)).setText(report.getString(R.string.jind)); // as the platform menu does
        Map<String, Object> jd = null;
        for (Map<String, Object> row : server.backend.store.where("profit_reports", "user_id", "1001")) {
            if ("3".equals(row.get("type"))) jd = row;
        }
        Object jdProfit = jd.get("day_my_reckon_profit");
        BackendRule.waitFor(() -> jdProfit.equals(text(today, R.id.tx_yugyj)));
    }
}
