/*
 * Shows an exchange screen whose tab pager holds a single exchange tab when AppConfig.exchangeType
 * is "2", and otherwise an exchange tab and a shop tab. The "index" Intent extra picks the
 * starting tab. currentTabIndex then follows the selected tab and decides two things: whether the
 * location bar is visible, and which search screen the search icon opens. Tapping the location
 * text opens a province-city-district picker. The choice is written into the shared UserConfig and
 * geocoded on a background thread; on success a "LOCAT_REFRESH_SHOP" broadcast is sent. onResume
 * re-reads the district from UserConfig, so the label follows whatever value that shared object
 * currently holds.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.InShop_AllFragment;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.CoordinateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExChange_New_Activity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds this instance so the anonymous listeners and the geocoding thread can pass it as a
     * Context; it is assigned in getLayoutId.
     */
    private ExChange_New_Activity activity;
    private Material_PagerAdapter pagerAdapter;
    private LinearLayout locationLayout;
    /**
     * Tab requested through the "index" extra. It is 0 when the extra is absent, and it is ignored
     * when it is not below the number of tabs built.
     */
    private int startTabIndex;
    /**
     * Index of the tab in view. 0 is the exchange tab; any other value is treated as the shop tab,
     * both for the location bar and for the search target.
     */
    private int currentTabIndex;
    private UserConfig userConfig;
    private TextView locationText;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.exchange_new_lay;
    }

    @Override
    protected void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields the default 0, so the exchange tab opens first.
            startTabIndex = intent.getIntExtra("index", 0);
        }

        userConfig = UserConfig.instance();

        tabLayout = findViewById(R.id.tabs_lay);
        viewPager = findViewById(R.id.viewpage);

        ImageView searchImg = findViewById(R.id.img_search_dh);
        searchImg.setOnClickListener(this);
        locationLayout = findViewById(R.id.lin_locat);

        getView(R.id.img_back).setOnClickListener(this);
        locationText = findViewById(R.id.tx_locat);

        locationText.setOnClickListener(this);

        List<String> list_Title = new ArrayList<>();
        List<Fragment> list_Fragment = new ArrayList<>();

        // isEmpty covers the null case before equals is called. With type "2" only one tab exists,
        // so an "index" of 1 fails the size check in setupViewPager and the pager stays on tab 0.
        if (!TextUtils.isEmpty(AppConfig.exchangeType) && (AppConfig.exchangeType.equals("2"))) {
            list_Title.add(getString(R.string.dh_place_new));
            ExChange_Fragment fragment = new ExChange_Fragment();
            list_Fragment.add(fragment);
        } else {
            list_Title.add(getString(R.string.dh_place_new));
            list_Title.add(getString(R.string.shop));
            ExChange_Fragment fragment = new ExChange_Fragment();
            InShop_AllFragment shopFragment = new InShop_AllFragment();
            list_Fragment.add(fragment);
            list_Fragment.add(shopFragment);
        }
        setupViewPager(list_Title, list_Fragment);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    //更新位置
    @Override
    protected void onResume() {
        super.onResume();
        // The label is only overwritten when a district has been stored; an empty value leaves the
        // label's current text in place.
        if (locationText != null && !TextUtils.isEmpty(userConfig.xian)) {
            locationText.setText(userConfig.xian);
        }
    }

    //设置viewpager适配器
    private void setupViewPager(List<String> list_Title, List<Fragment> list_Fragment) {
        // The adapter is built on the first call only. A later call only calls
        // notifyDataSetChanged, so the lists passed in that call are not handed to the adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), list_Title, list_Fragment);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Example: index 1 with two tabs selects the shop tab and shows the location bar. Index 1
        // with one tab fails this check, so currentTabIndex stays 0 and the bar keeps its layout
        // visibility.
        if (startTabIndex < list_Title.size()) {
            viewPager.setCurrentItem(startTabIndex);
            currentTabIndex = startTabIndex;
            // The location bar is hidden on the exchange tab and shown on any other tab, the same
            // rule the tab listener applies below.
            if (startTabIndex == 0) {
                locationLayout.setVisibility(View.GONE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
            }
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps currentTabIndex in step with what the user selects, so viewClick opens the search
        // screen that matches the visible tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    currentTabIndex = tab.getPosition();
                    if (currentTabIndex == 0) {
                        locationLayout.setVisibility(View.GONE);
                    } else {
                        locationLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search_dh:
                // currentTabIndex starts at the tab opened from the Intent and then follows the
                // tab the user selects.
                if (currentTabIndex == 0) {//直兑商品
                    startActivity(new Intent(activity, DH_Search_Activity.class));
                } else {//店铺商品
                    startActivity(new Intent(activity, Shop_Search_Activity.class));
                }
                break;
            case R.id.tx_locat:
                pickCity();
                break;
        }
    }

    private void pickCity() {
        // Each tap builds and configures a fresh picker with this activity as its context.
        CityPickerView mPicker = new CityPickerView();
        mPicker.init(activity);
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(16)                                                                     //标题文字大小
                .titleTextColor("#585858")                                                                 //标题文字颜色
                .titleBackgroundColor("#E9E9E9")                                                            //titlebar背景色
                .confirTextColor("#585858")                                                                   //确认按钮文字颜色
                .confirmText("确认")
                .confirmTextSize(14)
                .cancelTextColor("#585858")                                                                      //取消按钮文字颜色
                .cancelText("取消")
                .cancelTextSize(14)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)                                    //显示类型
                .showBackground(true)                                                                          //是否显示半透明背景
                .visibleItemsCount(7)                                                                            //显示item数目
                .provinceCyclic(false)                                                                            //省滚轮是否循环滚动
                .cityCyclic(false)           //市滚轮是否循环滚动
                .districtCyclic(false)       //区滚轮是否循环滚动
                .drawShadows(true)           //滚轮显示模糊效果
                .setLineColor("#969696")                                          //中间横线的颜色
                .setLineHeigh(1)                                                                               //中间横线的高度
                .setShowGAT(true)                                                                     //设置是否显示港澳台数据

                .build();
        mPicker.setConfig(cityConfig);
        mPicker.showCityPicker();
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // The label and UserConfig store the string forms of the picked beans. sheng, shi
                // and xian live on the shared UserConfig instance, so the choice outlasts this
                // screen.
                locationText.setText(String.valueOf(district));
                userConfig.sheng = String.valueOf(province);
                userConfig.shi = String.valueOf(city);
                userConfig.xian = String.valueOf(district);
                // The three names are joined with no separator; for example, province "P", city
                // "C" and district "D" give the geocoding query "PCD".
                String mapUrl = userConfig.sheng + userConfig.shi + userConfig.xian;
                resolveCoordinates(mapUrl);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * Geocoding runs on its own thread because CoordinateUtils.geocode can throw
     * IOException, so it is treated as blocking I/O that must stay off the UI thread.
     */
    private void resolveCoordinates(String mapUrl) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Object[] objects = CoordinateUtils.geocode(mapUrl);
                    // A null result shows the error toast and leaves the stored coordinates
                    // unchanged, while the names set in onSelected keep the new choice.
                    if (objects != null) {
                        String lat = (String) objects[0];
                        String lng = (String) objects[1];
                        // Float.valueOf throws NumberFormatException on a non-numeric string, and
                        // only IOException is caught in this block.
                        userConfig.lnt = Float.valueOf(lat);
                        userConfig.lat = Float.valueOf(lng);
                        // The broadcast is sent only after both coordinates have been written, so
                        // receivers that read UserConfig see the new values.
                        sendLocationRefresh();
                    } else {
                        showToast(getString(R.string.locat_sel_err));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.locat_sel_err));
                }
            }
        }.start();
    }

    //发送刷新店铺的广播
    private void sendLocationRefresh() {
        Intent intent = new Intent();
        // Receivers must register for this exact action string to be told that the location
        // changed.
        intent.setAction("LOCAT_REFRESH_SHOP");
        sendBroadcast(intent);
    }
}
