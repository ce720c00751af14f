/*
 * Logs user 1002 in by hand and opens the followed-shops screen. It waits until the list shows one
 * row for each follow the backend holds, then taps the first row's delete icon. It then checks the
 * toast and that the backend's follow table lost exactly one row. The expected count is read from
 * the store before the screen opens, so it follows the seed and is not hardcoded.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Followed shops, as New_Mime_DL_Fragment opens them; the swiped row's delete unfollows. Waits for SJ_Detail_New_Activity (RouteUtils group). */
@RunWith(RobolectricTestRunner.class)
public class Shop_Focus_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void unfollowAShop() throws Exception {
        Map<String, Object> user = server.backend.store.find("users", "id", "1002");
        // Both uid and token must be set before the activity is set up, because the loading the
        // test waits on starts from there.
        UserConfig.instance().uid = "1002";
        UserConfig.instance().token = server.backend.store.login(user);
        int followed = server.backend.store.where("trader_collections", "user_id", "1002").size();
        Shop_Focus_Activity screen = Robolectric.setupActivity(Shop_Focus_Activity.class);
        ListView list = screen.findViewById(R.id.load_listview);
        // The adapter's count includes header and footer views, so these are subtracted. For
        // example, two follows plus one footer give a count of 3, and 3 minus 1 matches the two
        // follows.
        BackendRule.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == followed);
        // The row is inflated from the adapter by the shared helper, and only its delete icon is
        // tapped. No swipe gesture is simulated.
        Tap.tap(SJ_GoodsSteps.row(screen.getWindow().getDecorView(), R.id.load_listview, 0).findViewById(R.id.img_delete));
        BackendRule.waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        // Recounting the store's rows proves the unfollow reached the backend, not only the list.
        assertEquals(followed - 1, server.backend.store.where("trader_collections", "user_id", "1002").size());
    }
}
