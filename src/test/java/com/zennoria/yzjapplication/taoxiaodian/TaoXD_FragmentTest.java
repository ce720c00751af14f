/*
 * Builds the mini-shop home fragment in a FragmentActivity whose lifecycle is driven step by step,
 * so the goods feed can be loaded through TxdSteps.loadSlowly between start and resume. After
 * checking the feed holds each goods once, it waits for the shop header and category tabs from
 * later replies, then checks that the hot-zone image and the search bar each start the goods list
 * activity, with a title for the hot zone and none for search.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The mini shop's home: shop header, category tabs and the goods feed. */
@RunWith(RobolectricTestRunner.class)
public class TaoXD_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theHomeShowsTheShopItsCategoriesAndEachGoodOnceInTheFeed() throws Exception {
        TxdSteps.loggedIn(server);
        // Only created here, so the fragment can be added and the feed found before any layout or
        // resume.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity host = controller.get();
        TaoXD_Fragment home = new TaoXD_Fragment();
        // commitNow makes the fragment's view exist right away, which getView below needs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        controller.start();
        RecyclerView feed = home.getView().findViewById(R.id.recycleview);
        TxdSteps.loadSlowly(host.getWindow().getDecorView(), feed);
        controller.postCreate(null).resume().visible();
        // Eight goods in the feed; the two extra adapter items are header and footer.
        assertEquals(8, feed.getAdapter().getItemCount() - 2);
        // Looked up from the feed's root view, which spans the whole window.
        TextView shopName = feed.getRootView().findViewById(R.id.tx_sj_name);
        // The shop name and the tabs come from their own requests, so each is polled.
        BackendRule.waitFor(() -> "小店优选淘宝店".equals(shopName.getText().toString()));
        TabLayout tabs = feed.getRootView().findViewById(R.id.tabs_lay);
        BackendRule.waitFor(() -> tabs.getTabCount() == 3);
        // The first category is highlighted, as its children fill the chip grid.
        assertEquals(0, tabs.getSelectedTabPosition());
        // Tab 1 is the second category (家居), so the chip grid shows its children.
        tabs.getTabAt(1).select();
        // Checked after the tab change: had selecting a category started a screen, that intent
        // would come first and the assertions below would fail.
        Tap.tap(feed.getRootView().findViewById(R.id.img_hot));
        Intent hot = shadowOf(host).getNextStartedActivity();
        assertEquals(TXD_MeuaList_Activity.class.getName(), hot.getComponent().getClassName());
        assertEquals("热销专区", hot.getStringExtra("title"));
        // The search bar opens the list in search mode: no title.
        Tap.tap(home.getView().findViewById(R.id.rel_search));
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(TXD_MeuaList_Activity.class.getName(), search.getComponent().getClassName());
        // A null title is what opens the list in search mode.
        assertEquals(null, search.getStringExtra("title"));
    }
}
