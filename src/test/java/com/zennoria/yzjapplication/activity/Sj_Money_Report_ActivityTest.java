package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.view.LineChartView;

/** The merchant's sales report, as the merchant home opens it: the last seven days, then this month. */
@RunWith(RobolectricTestRunner.class)
public class Sj_Money_Report_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static int points(LineChartView chart) {
        return chart.getLineChartData().getLines().get(0).getValues().size();
    }

    @Test
    public void chartsTheOrdersOfThePeriodChosen() throws Exception {
        loggedIn(server, MERCHANT);
        List<Map<String, Object>> days = server.backend.store.where("trader_sales", "trader_id", MERCHANT);
        int lastWeek = 0;
        for (Map<String, Object> day : days.subList(days.size() - 7, days.size())) {
            lastWeek += Integer.parseInt((String) day.get("order_num"));
        }
        Sj_Money_Report_Activity screen = Robolectric.buildActivity(Sj_Money_Report_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Sj_Money_Report_Activity.class)).setup().get();
        LineChartView chart = screen.findViewById(R.id.line_chart);
        BackendRule.waitFor(() -> chart.getLineChartData() != null && points(chart) == 7);
        assertEquals(String.valueOf(lastWeek), text(screen, R.id.tx_order_num));

        Tap.tap(screen.findViewById(R.id.view_the_month));
        int daysThisMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        BackendRule.waitFor(() -> points(chart) == daysThisMonth);
    }
}
