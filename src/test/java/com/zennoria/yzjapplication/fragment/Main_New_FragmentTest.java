/*
 * Starts the full main screen and checks its home tab, Main_New_Fragment, against the fake
 * backend. Expected sizes come from the backend store's tables. That keeps them tied to the seed:
 * hot_products rows for goods, and adv rows in slot index_banner for banner dots. Taps on icons,
 * banners and buttons are checked through the intents Robolectric records on the activity.
 * getNextStartedActivity removes each intent it returns, so every assertion reads only the intent
 * from its own tap. The token is set before the activity is built, and each later test may replace
 * it or the base URL.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.Member_Center_Activity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.BannerColorDispatcher;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main_New_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();
    private Main_Page_Activity main;
    private View feed;

    @Before
    public void open() {
        // Set before the activity starts, because moreMerchantsAndSignIn expects the first tap on
        // the sign icon to reach the login screen.
        UserConfig.instance().token = "";
        main = Robolectric.setupActivity(Main_Page_Activity.class);
        feed = tab(main, Main_New_Fragment.class).getView();
    }

    /**
     * Package-private so other tests in the package can find a main-screen tab. Returns the first
     * fragment of that type and fails with the type's name if none is attached.
     */
    static <T extends Fragment> T tab(Main_Page_Activity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the main screen");
    }

    /**
     * Picks the laid-out pager child whose gridview_meua holds exactly that many icons. Children
     * without that grid are skipped.
     */
    private static GridView iconPage(ViewPager pager, int icons) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.gridview_meua);
            if (grid != null && grid.getAdapter().getCount() == icons) return grid;
        }
        throw new AssertionError("no icon page of " + icons);
    }

    /** The home tab shows the server's banners, icons, hot words, merchants and goods; icons and banners route on. */
    @Test
    public void homeFeedShowsTheServersListsAndRoutesIconsAndBanners() throws Exception {
        GridView hotWords = feed.findViewById(R.id.grid_host);
        HeaderRecyclerView goods = feed.findViewById(R.id.recycleview);
        // The goods count is the hot_products rows plus one header and one footer. For example, 10
        // products give 12.
        BackendRule.waitFor(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getCount() == 8
                && goods.getAdapter().getItemCount() == 1 + server.backend.store.table("hot_products").size() + 1);
        LinearLayout dots = feed.findViewById(R.id.ll_tag);
        // The feed adds one indicator dot for each index_banner advert.
        BackendRule.waitFor(() -> dots.getChildCount() == server.backend.store.where("adv", "slot", "index_banner").size());
        GridView traders = feed.findViewById(R.id.grid_sj);
        assertEquals(5, traders.getAdapter().getCount());
        ViewPager icons = feed.findViewById(R.id.viewpagemeua);
        assertEquals(2, icons.getAdapter().getCount());

        GridView firstIcons = iconPage(icons, 10);
        GoodsListsTestSupport.tapRow(firstIcons, 6, View.NO_ID); // 会员中心: route "promoter"
        assertEquals(Member_Center_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        GoodsListsTestSupport.tapRow(firstIcons, 2, View.NO_ID); // 京东: route "jd"
        assertEquals("jd", shadowOf(main).getNextStartedActivity().getStringExtra("the_code"));
        GoodsListsTestSupport.tapRow(firstIcons, 4, View.NO_ID); // 全部分类: route "cat"
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(Main_Page_Activity.class.getName(), all.getComponent().getClassName());
        assertEquals("-1", all.getStringExtra("index_code"));

        Tap.tap(((ViewGroup) feed.findViewById(R.id.my_ad_viewpage)).getChildAt(0)); // first banner: "promoter"
        assertEquals(Member_Center_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The merchant category tabs: all, then the recommended ones; a tab shows only its merchants' goods. */
    @Test
    public void categoryTabFiltersTheGoods() throws Exception {
        TabLayout tabs = feed.findViewById(R.id.tabs_lay_cate);
        HeaderRecyclerView goods = feed.findViewById(R.id.recycleview);
        // Five tabs means 全部 followed by the four recommended categories.
        BackendRule.waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("美食", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Goods of category 201 are the ones the 美食 tab is expected to show.
        int food = server.backend.store.where("hot_products", "pro_cid", "201").size();
        BackendRule.waitFor(() -> goods.getAdapter().getItemCount() == 1 + food + 1);
    }

    /** "More merchants" switches to the merchants tab; sign-in asks a visitor to log in first. */
    @Test
    public void moreMerchantsAndSignIn() throws Exception {
        BackendRule.settle(); // the feed has loaded: its lists no longer move the entry
        Tap.tap(feed.findViewById(R.id.lin_sj_more));
        // The switch to the merchants tab is posted to the main looper, so the looper runs before
        // the radio group is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.id.rb_merchant, ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());

        // Returns to the home tab before tapping the sign icon on the feed.
        Tap.tap(main.findViewById(R.id.rb_home));
        Tap.tap(feed.findViewById(R.id.img_sign));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logs user 1001 into the backend store, so the same icon now opens the sign-in screen
        // instead of the login screen.
        UserConfig.instance().token = server.backend.store.login(server.backend.store.find("users", "id", "1001"));
        Tap.tap(feed.findViewById(R.id.img_sign));
        assertEquals(Sign_Day_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the server the banners come from the last good answer the feed kept. */
    @Test
    public void bannersComeFromTheCacheWhenTheServerIsGone() throws Exception {
        LinearLayout dots = feed.findViewById(R.id.ll_tag);
        int banners = server.backend.store.where("adv", "slot", "index_banner").size();
        BackendRule.waitFor(() -> dots.getChildCount() == banners);
        // Points every later request at a local address with no backend, so the new activity's
        // banner request fails.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Main_Page_Activity offline = Robolectric.setupActivity(Main_Page_Activity.class);
        // A fresh activity builds a fresh feed, whose dots can now come only from the answer kept
        // by the first one.
        LinearLayout cachedDots = tab(offline, Main_New_Fragment.class).getView().findViewById(R.id.ll_tag);
        BackendRule.waitFor(() -> cachedDots.getChildCount() == banners);
    }

    /** Banner colours (as the banner pictures' palettes report them) colour the main screen's status bar. */
    @Test
    public void bannerColoursReachTheStatusBar() throws Exception {
        int banners = server.backend.store.where("adv", "slot", "index_banner").size();
        LinearLayout dots = feed.findViewById(R.id.ll_tag);
        BackendRule.waitFor(() -> dots.getChildCount() == banners);
        // Banner i gets opaque black plus 0x102030 × (i+1). Banner 0 gets 0xff102030 and banner 1
        // gets 0xff204060.
        for (int i = 0; i < banners; i++) BannerColorDispatcher.dispatch(i, 0xff000000 + 0x102030 * (i + 1));
        ViewPager pager = feed.findViewById(R.id.my_ad_viewpage);
        int next = pager.getCurrentItem() + 1;
        pager.setCurrentItem(next);
        // The colour follows the banner at next modulo the banner count. With 3 banners and
        // current item 2, next is 3 and maps to banner 0, which is 0xff102030.
        assertEquals(0xff000000 + 0x102030 * (next % banners + 1), main.getWindow().getStatusBarColor());

        BannerColorDispatcher.dispatch(0, 0); // a picture without a colour: the header falls back to red3
        assertEquals(main.getResources().getColor(R.color.red3), main.getWindow().getStatusBarColor());
    }
}
