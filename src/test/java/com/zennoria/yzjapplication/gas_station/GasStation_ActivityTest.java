package com.zennoria.yzjapplication.gas_station;

import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.PhoneLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class GasStation_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** A member-card holder (1002) sees the gas stations selling 92#. */
    @Test
    public void cardHolderSeesTheStations() throws Exception {
        PhoneLogin.as(server, "1002");
        GasStation_Activity screen = Robolectric.setupActivity(GasStation_Activity.class);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // four seeded stations, one header and one footer row
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == 4 + 2);
    }
}
