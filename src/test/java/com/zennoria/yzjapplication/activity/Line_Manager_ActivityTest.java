/*
 * Checks the call-line manager screen for a phone-logged-in user 1001. It shows the line's balance
 * and VIP rate from the server. Its line and column charts plot 7 daily points by default and 12
 * for this month. A second tab switches the plotted figure from spending to call counts.
 */
package com.zennoria.yzjapplication.activity;

import android.widget.TextView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Line_Manager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The agent's call line shows its balance and fees from the server. */
    @Test
    public void showsTheLinesBalanceAndFees() throws Exception {
        PhoneLogin.as(server, "1001");
        Line_Manager_Activity screen = Robolectric.setupActivity(Line_Manager_Activity.class);
        TextView balance = screen.findViewById(R.id.tx_xl_balance);
        // The balance loads asynchronously and is shown with two decimals.
        BackendRule.waitFor(() -> "356.80".equals(balance.getText().toString()));
        assertEquals("0.12", ((TextView) screen.findViewById(R.id.tx_line_rate_vip)).getText().toString());
    }

    /**
     * Returns the first line's points, or an empty list while no chart data has been set. This
     * lets the polls below run before the data loads.
     */
    private static List<PointValue> line(Line_Manager_Activity screen) {
        LineChartData data = ((LineChartView) screen.findViewById(R.id.line_chart)).getLineChartData();
        return data == null ? java.util.Collections.emptyList() : data.getLines().get(0).getValues();
    }

    /** The charts plot the last 7 days' spending; "this month" plots the month's 12 days; the success tab plots the calls. */
    @Test
    public void chartsFollowThePeriodAndTheFigure() throws Exception {
        PhoneLogin.as(server, "1001");
        Line_Manager_Activity screen = Robolectric.setupActivity(Line_Manager_Activity.class);
        BackendRule.waitFor(() -> line(screen).size() == 7);
        // The seventh and last day's spending is 26.5.
        assertEquals(26.5f, line(screen).get(6).getY(), 0.001f);
        // The column chart plots the same 7 days as the line chart.
        assertEquals(7, ((ColumnChartView) screen.findViewById(R.id.chart)).getColumnChartData().getColumns().size());
        // Switching to this month reloads the charts, which is why the 12 points are polled.
        Tap.tap(screen.findViewById(R.id.lin_the_month));
        BackendRule.waitFor(() -> line(screen).size() == 12);
        Tap.tap(screen.findViewById(R.id.lin_success_time));
        // Checked straight after the tap: the twelfth point now shows 41 calls.
        assertEquals(41f, line(screen).get(11).getY(), 0.001f);
    }
}
