/*
 * Drives the exchange mall screen with Robolectric against the store that BackendRule exposes.
 * Before each test, seed user 1001 is logged in by writing uid, a store-issued token and isLogin
 * into the shared UserConfig singleton. Each test opens ExChange_New_Activity with an "index"
 * extra. Tab pages are then located among child fragments by their "TBCate" argument and their
 * goods counted, and every wait goes through BackendRule.waitFor because the screen loads
 * asynchronously. The Geocoding shadow replaces Geocoder for the whole class, so whether a picked
 * region is kept or refused depends only on whether its name ends in 东城区.
 */
package com.zennoria.yzjapplication.exchange;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The exchange mall as RouteUtils opens it ("usershop": index 0, "traderstore": index 1). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExChange_New_ActivityTest.Geocoding.class)
public class ExChange_New_ActivityTest {
    /** The phone's geocoder (host-bound): it knows 东城区 only. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Matches on the suffix, so any longer name ending in 东城区 also yields the single address
         * at the coordinates pickARegionForNearbyShops asserts. The max argument is ignored. Every
         * other name gets an empty list, which is the case aRegionTheGeocoderDoesNotFindIsRefused
         * relies on.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            if (!name.endsWith("东城区")) return Collections.emptyList();
            Address found = new Address(Locale.CHINA);
            found.setLatitude(39.93);
            found.setLongitude(116.42);
            return Collections.singletonList(found);
        }
    }

    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The token comes from the store's own login rather than a made-up string. All three fields
     * are set before any test calls open(), so the screen is built with the user already logged
     * in.
     */
    @Before
    public void logIn() {
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig.instance().uid = "1001";
        UserConfig.instance().token = server.backend.store.login(user);
        UserConfig.instance().isLogin = true;
    }

    /**
     * setup() carries the activity through create, start and resume, so its fragments and views
     * exist when this returns; index chooses the starting tab listed in the class comment.
     */
    private ExChange_New_Activity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExChange_New_Activity.class).putExtra("index", index);
        return Robolectric.buildActivity(ExChange_New_Activity.class, intent).setup().get();
    }

    /**
     * Returns null while no child page with that category exists yet, for example before the tabs
     * are built, so callers inside waitFor must tolerate null.
     */
    private static Fragment page(Fragment parent, String cate) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && cate.equals(f.getArguments().getString("TBCate"))) return f;
        }
        return null;
    }

    /**
     * Gives -1 while the page or its view is missing, so a waitFor condition keeps polling instead
     * of throwing. Otherwise it subtracts the two adapter rows that are not goods: an item count
     * of 7 means 5 goods, and the first good sits at adapter position 1.
     */
    private static int goods(Fragment page) {
        return page == null || page.getView() == null ? -1
                : ((RecyclerView) page.getView().findViewById(R.id.recycleview)).getAdapter().getItemCount() - 2;
    }

    /** The mall's tabs are 精选 and the exchange categories; 精选 lists every good, a category its own; a good opens its detail. */
    @Test
    public void browseTheMallAndOpenAGood() throws Exception {
        ExChange_New_Activity screen = open(0);
        // Stays null if no ExChange_Fragment is attached, in which case the next dereference fails
        // the test.
        ExChange_Fragment mall = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExChange_Fragment) mall = (ExChange_Fragment) f;
        }
        TabLayout tabs = mall.getView().findViewById(R.id.tabs_lay);
        // Four tabs means 精选 at index 0 plus three categories returned by the backend, so category
        // names start at index 1.
        BackendRule.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("家电", tabs.getTabAt(1).getText().toString());
        // The lambdas below need an effectively final reference, and mall is not one because the
        // loop above reassigns it.
        Fragment mallPage = mall;
        // 精选 must show every row of exchange_goods, while a category page shows only the rows
        // whose cat_name matches it.
        BackendRule.waitFor(() -> goods(page(mallPage, "精选")) == server.backend.store.table("exchange_goods").size());
        BackendRule.waitFor(() -> goods(page(mallPage, "家电")) == server.backend.store.where("exchange_goods", "cat_name", "家电").size());

        RecyclerView list = page(mall, "精选").getView().findViewById(R.id.recycleview);
        // Position 1 because position 0 is not a good, as goods() accounts for.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        String title = ((TextView) first.findViewById(R.id.tx_title)).getText().toString();
        Tap.tap(first.findViewById(R.id.lin_root));
        // getNextStartedActivity removes the recorded intent, so each later call sees only
        // launches made after this one.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExChange_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(title, ((Exchange_Goods_Bean.DataBeanX.DataBean) detail.getSerializableExtra("goodsBean")).getShort_title());

        // the header's hot goods, three a page, open their detail too
        android.support.v4.view.ViewPager hotPages = page(mall, "精选").getView().findViewById(R.id.viewpagemeua);
        // The hot-goods pager is filled after a backend reply; until it has a child there is no
        // grid to search.
        BackendRule.waitFor(() -> hotPages.getChildCount() > 0);
        android.widget.GridView hot = com.zennoria.yzjapplication.activity.SJ_GoodsSteps.find(hotPages.getChildAt(0), android.widget.GridView.class);
        assertEquals(3, hot.getAdapter().getCount());
        // performItemClick is given a freshly inflated row, since the grid's listener reacts to
        // the position rather than to an on-screen view.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        assertEquals(ExChange_GoodsDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // "200以上" leaves no good of the mall's coupon prices
        Tap.tap(page(mall, "精选").getView().findViewById(R.id.txt_tag_4));
        // Zero rather than -1 shows that the page still exists and its list was emptied by the
        // filter.
        BackendRule.waitFor(() -> goods(page(mallPage, "精选")) == 0);

        Tap.tap(screen.findViewById(R.id.img_search_dh));
        assertEquals(com.zennoria.yzjapplication.activity.DH_Search_Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** On the shop tab the region bar shows; a region picked in the city picker is shown and kept with its place, and the shops are told to refresh. */
    @Test
    public void pickARegionForNearbyShops() throws Exception {
        ExChange_New_Activity screen = open(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_locat).getVisibility());
        // the screen's own region text (the shop tab's rows below hold views of that id too)
        ViewGroup content = screen.findViewById(android.R.id.content);
        TextView region = screen.findViewById(R.id.lin_locat).findViewById(R.id.tx_locat);
        Tap.tap(region);
        // The wheels are left untouched, so confirming takes the picker's initial selection, which
        // the assertions expect to be 北京市 / 东城区.
        View confirm = findText(content, "确认");
        Tap.tap(confirm);
        assertEquals("东城区", region.getText().toString());
        assertEquals("北京市", UserConfig.instance().sheng);
        assertEquals("东城区", UserConfig.instance().xian);
        // The refresh is announced as an app-wide broadcast, so the application's sent intents are
        // searched for the action rather than any listener being checked.
        BackendRule.waitFor(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("LOCAT_REFRESH_SHOP".equals(sent.getAction())) return true;
            }
            return false;
        });
        // These are the shadow geocoder's values narrowed to float; the 0.001 tolerance absorbs
        // the conversion from double.
        assertEquals(39.93f, UserConfig.instance().lat, 0.001f);
        assertEquals(116.42f, UserConfig.instance().lnt, 0.001f);
    }

    /** A region the geocoder does not find keeps the old place, and the user is told to pick the city again. */
    @Test
    public void aRegionTheGeocoderDoesNotFindIsRefused() throws Exception {
        // A latitude of 1 marks the old place: after the refused pick it must still be exactly 1
        // (delta 0).
        UserConfig.instance().lat = 1f;
        ExChange_New_Activity screen = open(1);
        ViewGroup content = screen.findViewById(android.R.id.content);
        Tap.tap(screen.findViewById(R.id.lin_locat).findViewById(R.id.tx_locat));
        android.widget.NumberPicker district = districtWheel(content);
        // Value 1 selects the picker's second district, 西城区. The shadow returns nothing for it, so
        // the pick is refused, yet xian still takes the name while lat stays put.
        district.setValue(1);
        Tap.tap(findText(content, "确认"));
        BackendRule.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.locat_sel_err)));
        assertEquals("西城区", UserConfig.instance().xian);
        assertEquals(1f, UserConfig.instance().lat, 0f);
    }

    /** The picker's district wheel: the last of its three wheels. */
    private static android.widget.NumberPicker districtWheel(View view) {
        List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        collect(view, wheels);
        return wheels.get(wheels.size() - 1);
    }

    /**
     * Depth-first pre-order; a NumberPicker's own children are not searched, so its inner widgets
     * never join the list.
     */
    private static void collect(View view, List<android.widget.NumberPicker> wheels) {
        if (view instanceof android.widget.NumberPicker) wheels.add((android.widget.NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
        }
    }

    /**
     * Returns the first match in depth-first order, or null. contentEquals compares the
     * CharSequence content, so styled text with the same characters still matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
