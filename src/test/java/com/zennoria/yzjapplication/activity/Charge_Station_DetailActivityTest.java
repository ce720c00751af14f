/*
 * Opens the charging-station detail for CS001, passed as gas_id the way the station list passes
 * it, with user 1001 signed in. It checks the name and charger summary that the backend fills in,
 * and the map screen that the address row opens, using the station's stored coordinates.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        // The name appears only after the station answer arrives, so its text is polled.
        BackendRule.waitFor(() -> "城东充电站".equals(name.getText().toString()));
        // The summary reads three free of eight fast chargers and two free of four slow ones, in
        // that order.
        assertEquals("快充：空闲3/共8 慢充：空闲2/共4",
                ((TextView) screen.findViewById(R.id.tx_status)).getText().toString());
    }

    /** The station's address opens the map at the station, for the way there. */
    @Test
    public void theAddressOpensTheMapAtTheStation() throws Exception {
        PhoneLogin.as(server, "1001");
        Charge_Station_DetailActivity screen = Robolectric.buildActivity(Charge_Station_DetailActivity.class,
                new Intent().putExtra("gas_id", "CS001")).setup().get();
        // settle lets the station load finish before the tap, so the map gets the loaded
        // coordinates.
        BackendRule.settle();
        Tap.tap(screen.findViewById(R.id.rel_locat));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Tengxun_SJMapActivity.class.getName(), map.getComponent().getClassName());
        java.util.Map<String, Object> station = server.backend.store.find("charge_stations", "stationId", "CS001");
        // The store keeps coordinates as strings while the map receives float extras lat and lnt,
        // so each is parsed and compared within 0.0001.
        assertEquals(Float.parseFloat((String) station.get("stationLat")), map.getFloatExtra("lat", 0), 0.0001f);
        assertEquals(Float.parseFloat((String) station.get("stationLng")), map.getFloatExtra("lnt", 0), 0.0001f);
    }
}
