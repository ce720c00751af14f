/*
 * Drives the charging-station search screen under Robolectric against the fake backend held by
 * BackendRule. A keyword typed into the search field brings up a popup of place suggestions.
 * Clicking a suggestion makes the location fragment load the stations around that place, and the
 * tests read that fragment's RecyclerView. choosePlace is the shared path for the two searching
 * tests, which log in with PhoneLogin first; the back-press test does not log in, and it tears the
 * activity down before idling the main looper.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.fragment.Charge_Station_Locat_Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class Charge_station_SearchActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Types the keyword, waits until the application's latest popup is showing, clicks its single
     * suggestion and returns the station list of the first Charge_Station_Locat_Fragment among the
     * activity's fragments; it throws an AssertionError when no such fragment is attached.
     */
    private RecyclerView choosePlace(Charge_station_SearchActivity screen, String keyword) throws Exception {
        ((EditText) screen.findViewById(R.id.edit_search)).setText(keyword);
        // Suggestions arrive asynchronously, so reading the popup before this wait could find
        // none, or an earlier one that is no longer showing.
        BackendRule.waitFor(() -> {
            PopupWindow shown = org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        });
        PopupWindow popup = org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView places = popup.getContentView().findViewById(R.id.list_locat);
        // only this place is suggested, none left over from a place chosen before
        assertEquals(1, places.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 0
        // rather than taken from a laid-out list.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Charge_Station_Locat_Fragment) return f.getView().findViewById(R.id.recycleview);
        }
        throw new AssertionError("no station list");
    }

    /** A chosen place lists the fast-charging stations within 30 km of it. */
    @Test
    public void choosingAPlaceListsStationsAroundIt() throws Exception {
        PhoneLogin.as(server, "1001");
        Charge_station_SearchActivity screen = Robolectric.setupActivity(Charge_station_SearchActivity.class);
        RecyclerView stations = choosePlace(screen, "人民南路");
        // three seeded stations have fast chargers; one header and one footer row
        BackendRule.waitFor(() -> stations.getAdapter().getItemCount() == 3 + 2);
    }

    /** A place far from every station, chosen after a near one, finds none and says so. */
    @Test
    public void aFarPlaceFindsNoStations() throws Exception {
        PhoneLogin.as(server, "1001");
        Charge_station_SearchActivity screen = Robolectric.setupActivity(Charge_station_SearchActivity.class);
        RecyclerView stations = choosePlace(screen, "人民南路");
        BackendRule.waitFor(() -> stations.getAdapter().getItemCount() == 3 + 2);
        // The second search reuses the screen and its station list, so the far place must empty
        // the same RecyclerView that held three stations.
        choosePlace(screen, "王府井");
        BackendRule.waitFor(() -> screen.getString(R.string.charge_station_no).equals(ShadowToast.getTextOfLatestToast()));
        // Only the header and footer rows remain: 3 + 2 drops to 0 + 2.
        assertEquals(2, stations.getAdapter().getItemCount());
    }

    /** Back pressed before the suggestions come leaves no popup over the closed screen. */
    @Test
    public void suggestionsAfterBackShowNoPopup() throws Exception {
        org.robolectric.android.controller.ActivityController<Charge_station_SearchActivity> screen =
                Robolectric.buildActivity(Charge_station_SearchActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.edit_search)).setText("人民南路");
        // Back is pressed right after typing, before any suggestion reply is handled; the activity
        // then goes through pause, stop and destroy, so idling the looper delivers the pending
        // reply to a destroyed screen.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow shown = org.robolectric.Shadows.shadowOf(screen.get().getApplication()).getLatestPopupWindow();
        assertFalse(shown != null && shown.isShowing());
    }
}
