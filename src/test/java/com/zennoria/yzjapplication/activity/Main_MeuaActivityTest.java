/*
 * Drives the goods channel screen two ways under Robolectric against the BackendRule backend. The
 * first taps the 天猫 icon on the home tab of Main_Page_Activity and replays the intent that tap
 * started. The second starts the screen directly with the code tm, after storing a banner reply
 * with empty data. Both expect the title 天猫 and a goods list whose size comes from the store's
 * ctype 2 goods plus a header and a footer.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.fragment.Main_New_Fragment;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Main_MeuaActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The home tab's 天猫 icon opens the Tmall channel, which reads the banners the home feed kept, and lists its goods. */
    @Test
    public void tmallIconOfTheHomeTabListsTheTmallGoods() throws Exception {
        Main_Page_Activity main = Robolectric.setupActivity(Main_Page_Activity.class);
        // The home content lives in a Main_New_Fragment among the activity's fragments; get()
        // throws if none is attached, which stops the test at once.
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Main_New_Fragment).findFirst().get();
        ViewPager icons = home.getView().findViewById(R.id.viewpagemeua);
        // The icon pager fills only after the icon reply arrives, so its children are awaited
        // before any of them is read.
        BackendRule.waitFor(() -> icons.getChildCount() > 0);
        // Only the grid on the pager's current page is searched, so the 天猫 icon must sit on that
        // page.
        GridView grid = icons.getChildAt(icons.getCurrentItem()).findViewById(R.id.gridview_meua);
        List<Map<String, Object>> iconRows = server.backend.store.where("adv", "slot", "index_icon");
        // The icon's position is its index among the store's index_icon rows in the store's order,
        // which the grid is expected to keep.
        int tmall = iconRows.indexOf(server.backend.store.find("adv", "txt1", "天猫"));
        // Grid children exist only for visible cells, so the first visible position is subtracted;
        // with the grid at position 0, icon 3 is child 3.
        Tap.tap(grid.getChildAt(tmall - grid.getFirstVisiblePosition()));

        // Replays the intent the home screen started, so the channel opens with exactly the extras
        // the tap produced.
        Main_MeuaActivity activity = Robolectric.buildActivity(Main_MeuaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("天猫", ((TextView) activity.findViewById(R.id.tx_search)).getText().toString());
        // the Tmall goods (ctype 2) of the first page (16 a page), between the header and the footer
        long tmallGoods = server.backend.store.where("tb_goods", "ctype", 2).size();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // With 20 ctype 2 goods the wait is for 16 + 2 = 18 items; with 5 goods it is 5 + 2 = 7.
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == Math.min(tmallGoods, 16) + 2);
    }

    /** A kept banner reply without the channel's banners still opens the channel and lists its goods. */
    @Test
    public void aChannelWithoutKeptBannersStillListsItsGoods() throws Exception {
        // Stores a reply with code 200 and an empty data object under MAIN_LOGO before setup, so
        // the screen finds kept banners without this channel's entries.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "MAIN_LOGO", "{\"code\":200,\"data\":{}}");
        // Opens the screen straight from an intent carrying the code tm, and the title must still
        // read 天猫.
        Main_MeuaActivity activity = Robolectric.buildActivity(Main_MeuaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Main_MeuaActivity.class).putExtra("the_code", "tm")).setup().get();
        assertEquals("天猫", ((TextView) activity.findViewById(R.id.tx_search)).getText().toString());
        long tmallGoods = server.backend.store.where("tb_goods", "ctype", 2).size();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() == Math.min(tmallGoods, 16) + 2);
    }
}
