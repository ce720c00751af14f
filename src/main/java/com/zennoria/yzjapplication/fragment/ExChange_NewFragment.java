/*
 * Hosts a tab pager holding the exchange listing and, unless AppConfig.option6 is "2", a second
 * shop tab, plus a top bar with order-list, search and location buttons. Choosing a city stores
 * province, city and district in the shared UserConfig singleton and geocodes the combined address
 * on a worker thread. It then writes longitude and latitude back to UserConfig and sends the
 * "LOCAT_REFRESH_SHOP" broadcast. The selected tab index decides which search screen opens and
 * whether the location bar is shown.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.DH_Search_Activity;
import com.zennoria.yzjapplication.activity.Shop_Search_Activity;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.exchange.ExChange_Fragment;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.CoordinateUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExChange_NewFragment extends BaseLazyFragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView locationText;
    private LinearLayout locationLayout;
    private UserConfig userConfig;
    private Gson gson;
    private List<TBbean.DataBean> tabList = new ArrayList<>();
    private Material_PagerAdapter pagerAdapter;
    /**
     * Index of the selected tab, 0 until the listener in setupTabs reports a selection; onClick
     * reads it to pick the search screen.
     */
    private int currentTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.exchange_newfrag;
    }

    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();

        View topView = rootView.findViewById(R.id.view_top);
        // Sizes the spacer view to the status bar height so the content below starts under the
        // status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        topView.setLayoutParams(layoutParams);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_lay);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpage);

        TextView dh_text = (TextView) rootView.findViewById(R.id.dh_list);
        dh_text.setOnClickListener(this);

        ImageView search_dh = (ImageView) rootView.findViewById(R.id.img_search_dh);
        search_dh.setOnClickListener(this);

        locationLayout = (LinearLayout) rootView.findViewById(R.id.lin_locat);
        locationText = (TextView) rootView.findViewById(R.id.tx_locat);
        locationText.setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // option6 equal to "2" gives a single exchange tab; any other value, empty included, gives
        // the exchange and shop tabs in that order.
        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")) {
            titles.add(getString(R.string.dh_place_new));
            fragments.add(new ExChange_Fragment());
        } else {
            titles.add(getString(R.string.dh_place_new));
            titles.add(getString(R.string.shop));

            ExChange_Fragment exChange_fragment = new ExChange_Fragment();
            InShop_AllFragment shop_allFragment = new InShop_AllFragment();
            fragments.add(exChange_fragment);
            fragments.add(shop_allFragment);
        }
        setupTabs(titles, fragments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers onResume running before initRootView has found the view; otherwise
        // it restores the district saved by the city picker.
        if (locationText != null && !TextUtils.isEmpty(userConfig.xian)) {
            locationText.setText(userConfig.xian);
        }
    }

    private void setupTabs(List<String> titles, List<Fragment> fragments) {
        // The first call builds the adapter from the lists passed in; later calls only notify it,
        // and the lists passed then are not used.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Builds the tabs from the adapter's page titles and keeps tab selection and pager
        // position in sync.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    currentTab = tab.getPosition();
                    // Tab 0, the exchange listing, hides the location bar and any other tab shows
                    // it; visibility changes only after a selection event.
                    if (currentTab == 0) {
                        locationLayout.setVisibility(View.GONE);
                    } else {
                        locationLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dh_list:
                startActivity(new Intent(getActivity(), Ex_Order_Activity.class));
                break;
            case R.id.img_search_dh:
                if (currentTab == 0) {
                    startActivity(new Intent(getActivity(), DH_Search_Activity.class));
                } else {
                    startActivity(new Intent(getActivity(), Shop_Search_Activity.class));
                }
                break;
            case R.id.tx_locat:
                showCityPicker();
                break;
        }
    }

    private void showCityPicker() {
        CityPickerView mPicker = new CityPickerView();
        mPicker.init(getActivity());

        // Province, city and district wheels, seven visible rows each, with no wheel cycling
        // around.
        CityConfig builder = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(16)
                .titleTextColor("#585858")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#585858")
                .confirmText("确认")
                .confirmTextSize(14)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(14)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(7)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(true)
                .setLineColor("#969696")
                .setLineHeigh(1)
                .setShowGAT(true)
                .build();

        mPicker.setConfig(builder);
        mPicker.showCityPicker();

        // The listener is attached after showCityPicker, but it only fires when the user picks or
        // cancels.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // Each bean is turned into text with String.valueOf, that is, its toString(), and
                // the same text is stored in UserConfig.
                locationText.setText(String.valueOf(district));
                userConfig.sheng = String.valueOf(province);
                userConfig.shi = String.valueOf(city);
                userConfig.xian = String.valueOf(district);
                // The three parts are joined with no separator to form the address sent to the
                // geocoder.
                requestLatLng(userConfig.sheng + userConfig.shi + userConfig.xian);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    private void requestLatLng(final String address) {
        // Resolved on the calling thread before the worker starts, so the worker only uses the
        // captured string.
        final String lookupError = getString(R.string.locat_sel_err);
        new Thread() {
            @Override
            public void run() {
                try {
                    // A non-null result carries longitude at index 0 and latitude at index 1 as
                    // strings; null means the address could not be resolved.
                    Object[] loc = CoordinateUtils.geocode(address);
                    if (loc != null) {
                        String longitude = (String) loc[0];
                        String latitude = (String) loc[1];
                        userConfig.lnt = Float.valueOf(longitude);
                        userConfig.lat = Float.valueOf(latitude);
                        // Sent only after both coordinates are stored in UserConfig, so receivers
                        // of the broadcast read the new position.
                        sendLocationBroadcast();
                    } else {
                        showToast(lookupError);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(lookupError);
                }
            }
        }.start();
    }

    private void sendLocationBroadcast() {
        Intent intent = new Intent();
        intent.setAction("LOCAT_REFRESH_SHOP");
        Activity activity = getActivity();
        // If the fragment is already detached, getActivity() returns null and no broadcast is
        // sent.
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }
}
