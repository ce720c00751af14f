package com.zennoria.yzjapplication.activity;

import android.content.Intent;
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
public class Charge_Station_DetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Opened from the station list with the station's id, the detail shows its free chargers. */
    @Test
    public void showsTheStationsChargers() throws Exception {
        PhoneLogin.as(server, "1001");
        Charge_Station_DetailActivity screen = Robolectric.buildActivity(Charge_Station_DetailActivity.class,
                new Intent().putExtra("gas_id", "CS001")).setup().get();
        TextView name = screen.findViewById(R.id.tx_station_name);
        BackendRule.waitFor(() -> "城东充电站".equals(name.getText().toString()));
        assertEquals("快充：空闲3/共8 慢充：空闲2/共4",
                ((TextView) screen.findViewById(R.id.tx_status)).getText().toString());
    }
}
