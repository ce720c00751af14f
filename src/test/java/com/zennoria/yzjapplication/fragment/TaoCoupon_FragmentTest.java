/*
 * Opens the coupon home with the banner cache seeded under MAIN_LOGO and checks what it builds.
 * Banner tags come straight from that cache; the category tabs, their list and the hot brands grid
 * come from the backend. Clicking a hot brand starts the brand's coupon screen with both the brand
 * bean and its category bean, and the list card starts the order search screen.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.OrderSearch_Activity;
import com.zennoria.yzjapplication.activity.TB_Quan_Detail;
import com.zennoria.yzjapplication.bean.TB_QuanBean;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaoCoupon_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void couponHomeShowsHotBrandsAndCategoriesAndOpensABrandsCoupons() throws Exception {
        // The banners as the home feed caches adv/index ("MAIN_LOGO").
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "MAIN_LOGO", "{\"code\":200,\"data\":{\"tq365\":["
                + "{\"pic1\":\"https://img.example.com/adv/1.jpg\",\"pic1_url\":\"tlj/index\",\"txt1\":\"领券1\"},"
                + "{\"pic1\":\"https://img.example.com/adv/2.jpg\",\"pic1_url\":\"super\",\"txt1\":\"领券2\"}]}}");
        TaoCoupon_Fragment home = GoodsListsTestSupport.host(new TaoCoupon_Fragment());
        // One tag view per cached tq365 entry, two here, counted right after hosting with no wait.
        assertEquals(2, ((LinearLayout) home.getView().findViewById(R.id.ll_tag)).getChildCount());

        TabLayout tabs = home.getView().findViewById(R.id.tabs_lay);
        // Tabs come from the backend reply, so their count is polled before any label is read.
        BackendRule.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("视频会员", tabs.getTabAt(0).getText().toString());
        // The list under the tabs holds three entries once the tabs have loaded.
        assertEquals(3, ((RecyclerView) home.getView().findViewById(R.id.reclycleview)).getAdapter().getItemCount());

        GridView hot = home.getView().findViewById(R.id.hot_gridview);
        assertEquals(6, hot.getAdapter().getCount());
        // Index 2 is the third of the six hot brands; it belongs to the category named in the
        // second extra.
        hot.performItemClick(hot.getAdapter().getView(2, null, hot), 2, 2);
        Intent coupons = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(TB_Quan_Detail.class.getName(), coupons.getComponent().getClassName());
        // Both extras are Serializable beans, cast back to their nested bean classes.
        assertEquals("星巴克", ((TB_QuanBean.DataBean.HotBean) coupons.getSerializableExtra("goodsBean")).getName());
        assertEquals("美食饮品", ((TB_QuanBean.DataBean.ListBeanX) coupons.getSerializableExtra("goodsBean_list")).getName());

        // Only the started screen's class is checked, not any extras it carries.
        Tap.tap(home.getView().findViewById(R.id.card_list));
        assertEquals(OrderSearch_Activity.class.getName(), shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
