package com.zennoria.yzjapplication.gas_station;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.PhoneLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Tap.tap(screen.findViewById(R.id.tx_search));
        RecyclerView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Gas_Station_Name_Fragment) list = f.getView().findViewById(R.id.recycleview);
        }
        final RecyclerView names = list;
        BackendRule.waitFor(() -> names.getAdapter().getItemCount() == 2 + 2);
    }

    /** On the place tab, a chosen suggested place lists the stations around it. */
    @Test
    public void choosingAPlaceListsTheStationsAroundIt() throws Exception {
        PhoneLogin.as(server, "1001");
        Gas_station_SearchActivity screen = Robolectric.setupActivity(Gas_station_SearchActivity.class);
        ((EditText) screen.findViewById(R.id.edit_search)).setText("人民南路");
        BackendRule.waitFor(() -> shadowOf(screen.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView places = popup.getContentView().findViewById(R.id.list_locat);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        RecyclerView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof Gas_Station_Locat_Fragment) list = f.getView().findViewById(R.id.recycleview);
        }
        final RecyclerView stations = list;
        // four seeded stations selling 92#, one header and one footer row
        BackendRule.waitFor(() -> stations.getAdapter().getItemCount() == 4 + 2);
    }
}
