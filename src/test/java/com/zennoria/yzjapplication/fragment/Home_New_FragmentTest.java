/*
 * Runs the home feed fragment inside TB_Goods_Activity, which feed() finds among the activity's
 * fragments, against BackendRule's store. The first two tests run as a visitor with an empty
 * token. The third logs in, feeds DemoMessageReceiver a successful MiPush register result so a
 * registration id exists, and sets the static MyApp.channel before opening the screen. Because
 * that static value outlives the test, it is reset in a finally block.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.Goods_YxSpaceActivity;
import com.zennoria.yzjapplication.activity.TB_Goods_Activity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.push_receiver.DemoMessageReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Home_New_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Throws instead of returning null, so a missing feed fails with a clear message rather than a
     * later NullPointerException.
     */
    private static Home_New_Fragment feed(TB_Goods_Activity channel) {
        for (Fragment fragment : channel.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Home_New_Fragment) return (Home_New_Fragment) fragment;
        }
        throw new AssertionError("no Home_New_Fragment");
    }

    /** The Taobao channel's first page: goods zones, channel icons and goods; a zone and an icon open their lists. */
    @Test
    public void channelHomeShowsZonesIconsAndGoods() throws Exception {
        UserConfig.instance().token = "";
        TB_Goods_Activity channel = Robolectric.setupActivity(TB_Goods_Activity.class);
        View page = feed(channel).getView();
        // Zones of kind yx in store order; the first one's title must appear in the first zone
        // slot.
        List<Map<String, Object>> yx = server.backend.store.where("goods_zones", "kind", "yx");
        TextView firstZone = page.findViewById(R.id.tx_zc_1);
        HeaderRecyclerView goods = page.findViewById(R.id.recycleview);
        // More than 2 items means at least one good beyond the two adapter rows that are not
        // goods.
        BackendRule.waitFor(() -> yx.get(0).get("title").equals(firstZone.getText().toString())
                && goods.getAdapter().getItemCount() > 2);
        ViewPager icons = page.findViewById(R.id.viewpagemeua);
        BackendRule.waitFor(() -> icons.getAdapter() != null && icons.getChildCount() > 0);
        GridView iconGrid = icons.getChildAt(0).findViewById(R.id.gridview_meua);
        // Every tb icon fits on the first pager page, so the first grid's count equals all stored
        // tb icons.
        assertEquals(server.backend.store.where("channel_icons", "ctype", "tb").size(), iconGrid.getAdapter().getCount());

        Tap.tap(page.findViewById(R.id.lin_zc1));
        Intent zone = shadowOf(channel).getNextStartedActivity();
        assertEquals(Goods_YxSpaceActivity.class.getName(), zone.getComponent().getClassName());
        // The zone screen receives the zone's cate value unchanged.
        assertEquals(yx.get(0).get("cate"), zone.getStringExtra("cate"));
        // NO_ID taps the grid cell itself rather than a child view inside it.
        GoodsListsTestSupport.tapRow(iconGrid, 0, View.NO_ID); // "cat/tb/1"
        Intent category = shadowOf(channel).getNextStartedActivity();
        assertEquals(TB_Goods_Activity.class.getName(), category.getComponent().getClassName());
        // The first icon opens another TB_Goods_Activity with index_code 1.
        assertEquals("1", category.getStringExtra("index_code"));
    }

    /** A pull while a sort tab's goods are still loading is ignored, and its spinner stops. */
    @Test
    public void pullWhileASortLoadsStopsTheSpinner() throws Exception {
        UserConfig.instance().token = "";
        TB_Goods_Activity channel = Robolectric.setupActivity(TB_Goods_Activity.class);
        Home_New_Fragment feed = feed(channel);
        View page = feed.getView();
        HeaderRecyclerView goods = page.findViewById(R.id.recycleview);
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() > 2);
        SwipeRefreshLayout pull = page.findViewById(R.id.swipeLayout);
        // Starts a sort tab's goods load, so the refresh below arrives while that load is still
        // running.
        Tap.tap(page.findViewById(R.id.tx_top));
        // onRefresh is called directly and shows no spinner of its own, so the spinner is set
        // first to see whether the fragment stops it.
        pull.setRefreshing(true);
        feed.onRefresh();
        // Lets pending backend replies and posted work finish before the spinner is checked.
        BackendRule.settle();
        assertFalse(pull.isRefreshing());
    }

    /** On a Xiaomi phone a pull to refresh uploads the push registration id for the logged-in user. */
    @Test
    public void refreshUploadsThePushToken() throws Exception {
        New_Mime_FragmentTest.login(server, "1001");
        MiPushCommandMessage registered = new MiPushCommandMessage();
        registered.setCommand("register");
        registered.setCommandArguments(Collections.singletonList("reg-1001"));
        // Result code 0 marks the register command as successful, so the receiver keeps reg-1001
        // as the registration id.
        registered.setResultCode(0L);
        new DemoMessageReceiver().onCommandResult(RuntimeEnvironment.getApplication(), registered);
        // The upload only happens for this channel, so it is set before the activity is built.
        MyApp.channel = "xiaomi";
        try {
            TB_Goods_Activity channel = Robolectric.setupActivity(TB_Goods_Activity.class);
            feed(channel).onRefresh();
            // Advances the main looper's clock by two seconds so delayed work posted by the
            // refresh runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            BackendRule.waitFor(() -> server.backend.store.find("push_tokens", "user_id", "1001") != null);
            Map<String, Object> token = server.backend.store.find("push_tokens", "user_id", "1001");
            assertEquals("reg-1001", token.get("dev_token"));
            // The band column stores the channel name.
            assertEquals("xiaomi", token.get("band"));
        } finally {
            MyApp.channel = "";
        }
    }
}
