/*
 * Robolectric tests of a gas station's detail screen: choosing a grade and a gun, paying, and
 * opening the map. open builds the screen from a station row in the backend rule's store, so each
 * test starts from seeded data. A test may first change that row, which then shapes what the
 * screen shows. Paying with a gun chosen waits for a WebActivity whose URL names the station and
 * gun number. Without a gun, the only result is a toast.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.PhoneLogin;
import com.zennoria.yzjapplication.activity.Tengxun_SJMapActivity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.bean.Gas_Bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gas_Station_DetailActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The store keeps stations as maps, so a Gson round trip turns the row into the
     * Gas_Bean.DataBean the screen expects as its serializable "gas_id" extra. This must run after
     * any change to the store row, or the screen misses it.
     */
    private Gas_Station_DetailActivity open(String gasId) {
        Gson gson = new Gson();
        Gas_Bean.DataBean station = gson.fromJson(gson.toJson(server.backend.store.find("gas_stations", "gasid", gasId)),
                Gas_Bean.DataBean.class);
        return Robolectric.buildActivity(Gas_Station_DetailActivity.class, new Intent().putExtra("gas_id", station)).setup().get();
    }

    /** Choosing a gun and paying opens the station's pay page for that gun. */
    @Test
    public void payingOpensThePayPageForTheChosenGun() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_Station_DetailActivity screen = open("G001");
        GridView guns = screen.findViewById(R.id.grideView_3);
        // Index 1 is the second gun of the selected grade, and the URL check below expects it as
        // gunNo=2.
        guns.performItemClick(guns.getAdapter().getView(1, null, guns), 1, 1);
        Tap.tap(screen.findViewById(R.id.ok));
        // peekNextStartedActivity leaves the intent in place, so the wait does not use up the
        // start that the next line reads.
        BackendRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(true, web.getStringExtra("url").endsWith("gasId=G001&gunNo=2"));
    }

    /** A grade the station has no gun for shows no guns, so no gun of another grade can be sent. */
    @Test
    @SuppressWarnings("unchecked")
    public void aGradeWithoutGunsShowsNone() throws Exception {
        PhoneLogin.as(server, "1001");
        // This is the first oil group of station G001. Emptying gunNos for the second entry of its
        // list, before open, gives the screen a grade with no guns.
        Map<String, Object> petrol = ((List<Map<String, Object>>) server.backend.store.find("gas_stations", "gasid", "G001").get("oil")).get(0);
        ((List<Map<String, Object>>) petrol.get("list")).get(1).put("gunNos", new ArrayList<>());
        Gas_Station_DetailActivity screen = open("G001");
        GridView grades = screen.findViewById(R.id.grideView_2);
        // Grade index 1 is the entry whose gunNos list was just emptied.
        grades.performItemClick(grades.getAdapter().getView(1, null, grades), 1, 1);
        GridView guns = screen.findViewById(R.id.grideView_3);
        // A null adapter counts as 0 guns, just like an empty one.
        assertEquals(0, guns.getAdapter() == null ? 0 : guns.getAdapter().getCount());
    }

    /** Without a gun chosen nothing is asked of the server. */
    @Test
    public void payingWithoutAGunAsksForOne() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_Station_DetailActivity screen = open("G002");
        // G002 is opened with no gun picked, so ok must stop at the sel_bun toast.
        Tap.tap(screen.findViewById(R.id.ok));
        assertEquals(screen.getString(R.string.sel_bun), ShadowToast.getTextOfLatestToast());
        // Null means no activity started, so no pay page was asked for.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The station's address opens the map at the station, for the way there. */
    @Test
    public void theAddressOpensTheMapAtTheStation() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_Station_DetailActivity screen = open("G002");
        Tap.tap(screen.findViewById(R.id.rel_locat));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Tengxun_SJMapActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates come as float extras "lat" and "lnt", compared within 0.0001.
        assertEquals(30.67f, map.getFloatExtra("lat", 0), 0.0001f);
        assertEquals(104.00f, map.getFloatExtra("lnt", 0), 0.0001f);
        // The "locat" extra must be the station's gasaddress as it is in the store.
        assertEquals(server.backend.store.find("gas_stations", "gasid", "G002").get("gasaddress"), map.getStringExtra("locat"));
    }
}
