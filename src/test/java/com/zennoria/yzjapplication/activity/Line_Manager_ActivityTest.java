package com.zennoria.yzjapplication.activity;

import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        BackendRule.waitFor(() -> "356.80".equals(balance.getText().toString()));
        assertEquals("0.12", ((TextView) screen.findViewById(R.id.tx_line_rate_vip)).getText().toString());
    }
}
