/*
 * Robolectric tests of the gas station search screen and its two tab fragments: one searches by
 * name and one by a suggested place. Typing in edit_search opens a popup of suggested places, and
 * choosing one reloads the place fragment's list. The nearest-first test computes its expected
 * first station from the store's coordinates with angle, then reads the list's first row with
 * firstName. Fragments are found by type in the support fragment manager, because each holds its
 * own RecyclerView.
 */
package com.zennoria.yzjapplication.gas_station;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.PhoneLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Comparator;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gas_station_SearchActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** On the name tab, a searched name lists the stations whose name holds it (plus header and footer rows). */
    @Test
    public void searchingByNameListsMatchingStations() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_station_SearchActivity screen = Robolectric.setupActivity(Gas_station_SearchActivity.class);
        ((TabLayout) screen.findViewById(R.id.tabs_lay)).getTabAt(1).select();
        ((EditText) screen.findViewById(R.id.edit_search)).setText("石化");
        // On the name tab, tx_search sends the typed text as a name search.
        Tap.tap(screen.findViewById(R.id.tx_search));
        RecyclerView list = null;
        // The loop keeps the last name fragment it finds. The list stays null, and the wait below
        // fails, if none is attached.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Gas_Station_Name_Fragment) list = f.getView().findViewById(R.id.recycleview);
        }
        // The lambda needs an effectively final copy of the list found by the loop.
        final RecyclerView names = list;
        // The two stations whose names contain the text, plus the header and footer rows: 2 + 2.
        BackendRule.waitFor(() -> names.getAdapter().getItemCount() == 2 + 2);
    }

    /** On the place tab, a chosen suggested place lists the stations around it. */
    @Test
    public void choosingAPlaceListsTheStationsAroundIt() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_station_SearchActivity screen = Robolectric.setupActivity(Gas_station_SearchActivity.class);
        ((EditText) screen.findViewById(R.id.edit_search)).setText("人民南路");
        // The suggestion popup appears only after the typed text gets a reply, so the test waits
        // for it.
        BackendRule.waitFor(() -> shadowOf(screen.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView places = popup.getContentView().findViewById(R.id.list_locat);
        // Choosing the first suggestion gives the place fragment the location it searches around.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        RecyclerView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Gas_Station_Locat_Fragment) list = f.getView().findViewById(R.id.recycleview);
        }
        final RecyclerView stations = list;
        // four seeded stations selling 92#, one header and one footer row
        BackendRule.waitFor(() -> stations.getAdapter().getItemCount() == 4 + 2);
    }

    /** Sorted 距离最近, two places far apart each list first the station nearest to them by the stations' coordinates in the store; before a place is chosen the screen asks for one. */
    @Test
    public void eachPlaceListsItsNearestStationFirst() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_station_SearchActivity screen = Robolectric.setupActivity(Gas_station_SearchActivity.class);
        Fragment locat = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Gas_Station_Locat_Fragment) locat = f;
        }
        // rel_locat opens the sort popup, whose gridview_1 holds the sort choices. Index 0 is the
        // sort by distance.
        Tap.tap(locat.getView().findViewById(R.id.rel_locat));
        GridView sorts = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview_1);
        sorts.performItemClick(sorts.getAdapter().getView(0, null, sorts), 0, 0);
        // No place has been chosen yet, so sorting by distance only shows the
        // gas_station_search_locat toast.
        assertEquals(screen.getString(R.string.gas_station_search_locat), ShadowToast.getTextOfLatestToast());
        RecyclerView stations = locat.getView().findViewById(R.id.recycleview);
        for (String place : new String[]{"人民南路", "朝阳路"}) {
            ((EditText) screen.findViewById(R.id.edit_search)).setText(place);
            // suggested returns null until the popup for the new text is showing.
            BackendRule.waitFor(() -> suggested(screen) != null);
            ListView places = suggested(screen);
            // only this place is suggested, none left over from the place before
            assertEquals(1, places.getAdapter().getCount());
            // With exactly one suggestion, last is 0. The suggestion read here is the same one
            // clicked next.
            int last = places.getAdapter().getCount() - 1;
            SuggestionResultObject.SuggestionData chosen = (SuggestionResultObject.SuggestionData) places.getAdapter().getItem(last);
            places.performItemClick(places.getAdapter().getView(last, null, places), last, last);
            // The expected first station is the store row with the smallest central angle to the
            // chosen place. This is the same order as great-circle distance, so no earth radius is
            // needed.
            Object nearest = server.backend.store.table("gas_stations").stream()
                    .min(Comparator.comparingDouble(s -> angle(s, chosen.location.lat, chosen.location.lng))).get().get("gasname");
            // The wait covers the reload after each place. For the second place it passes only
            // once the list shows that place's nearest station.
            BackendRule.waitFor(() -> nearest.equals(firstName(stations)));
        }
    }

    /** The list of suggested places while it shows. */
    private static ListView suggested(Gas_station_SearchActivity screen) {
        // A popup that is no longer showing counts as no suggestions. This stops a dismissed popup
        // from the previous place being read.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView().findViewById(R.id.list_locat) : null;
    }

    /** The angle between the station and the place, seen from the earth's centre. */
    private static double angle(Map<String, Object> station, double lat, double lng) {
        // gaslat and gaslng are kept as strings in the store and are parsed here.
        double a = Math.toRadians(Double.parseDouble((String) station.get("gaslat"))), b = Math.toRadians(lat);
        double d = Math.toRadians(Double.parseDouble((String) station.get("gaslng")) - lng);
        // This is the spherical law of cosines, giving the angle in radians. For the same point, d
        // = 0 and sin²a + cos²a = 1, so acos(1) = 0.
        return Math.acos(Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d));
    }

    /** The name on the first station row (after the list's header row). */
    private static String firstName(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Fewer than 3 items means only the header and footer, so there is no station row to read.
        if (adapter.getItemCount() < 3) return null;
        // A new holder is created and bound at position 1, so the name can be read even if that
        // row has not been laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        return ((TextView) row.itemView.findViewById(R.id.tx_station_name)).getText().toString();
    }
}
