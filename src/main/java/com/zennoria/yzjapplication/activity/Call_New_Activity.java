/*
 * Hosts a four-tab calling screen in which each tab is a fragment in a MyViewPage driven by a
 * TabLayout. setupPager gives every tab a custom icon view and sends taps to tabClickListener,
 * which selects the tab or toggles the dial panel. The selection listener swaps icons and text
 * colour and calls showTab to set the title bar. Location is fetched once through the Tencent
 * location SDK after coarse-location permission is held, either in test mode or when CallDialog
 * reports choice 1. The result goes into the shared UserConfig.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Call_Mainpage_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyViewPage;
import com.zennoria.yzjapplication.custom.CallDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.fragment.BoHao_Fragmant;
import com.zennoria.yzjapplication.fragment.Me_Call_Fragment;
import com.zennoria.yzjapplication.fragment.TXL_Fragment;
import com.zennoria.yzjapplication.fragment.TXL_List_Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives location fixes as a TencentLocationListener and dialog choices as a
 * CallDialog.OnSelectListener.
 */
public class Call_New_Activity extends BaseActivity implements TencentLocationListener, CallDialog.OnSelectListener {

    private Call_New_Activity activity;
    private UserConfig userConfig;

    /**
     * Fragments in tab order; index i here is tab position i in every switch below.
     */
    private List<Fragment> fragments;// 页签集合

    private TabLayout tabLayout;
    private MyViewPage viewPager;
    private Call_Mainpage_Adapter pagerAdapter;

    /**
     * Kept as a field so repeated taps on the dial tab can call togglePanel on it.
     */
    private BoHao_Fragmant boHaoFragment;
    /**
     * Tracks which of the two pressed dial icons is showing; true means ic_call_pressed1, the icon
     * set when the tab is selected.
     */
    private boolean iconPressed = true;

    /**
     * Temporary holder for the tab that the click listener looked up.
     */
    private TabLayout.Tab selectedTab;

    /**
     * Titles for the four tabs, shared by the pager adapter and showTab.
     */
    private String[] tabTitles;
    private TextView titleText, rechargeLogText, callLogText, addPhoneText;

    /**
     * Created on the first location request and reused after that.
     */
    private TencentLocationManager locationManager;//定位相关

    @Override
    protected int getLayoutId() {
        activity = Call_New_Activity.this;
        // UserConfig is fetched here, before initViews, so the test-mode task scheduled there can
        // use it.
        userConfig = UserConfig.instance();
        return R.layout.call_new_lay;
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) getView(R.id.tl_tabs);
        viewPager = (MyViewPage) getView(R.id.vp_viewpage);

        ImageView imageView = (ImageView) getView(R.id.img_back);
        imageView.setOnClickListener(this);

        titleText = (TextView) getView(R.id.tx_title);
        rechargeLogText = (TextView) getView(R.id.tx_recharge_log);
        rechargeLogText.setOnClickListener(this);
        callLogText = (TextView) getView(R.id.tx_call_log);
        callLogText.setOnClickListener(this);
        addPhoneText = (TextView) getView(R.id.tx_add_phone);
        addPhoneText.setOnClickListener(this);

        createFragments();

        // In test mode the stored coordinates are zeroed, and a new location request starts 1.5 s
        // after the views are built.
        if (AppConfig.testMode) {// 延迟1.5秒后清空坐标并请求定位权限
            // When handler is null, the delayed location step is skipped entirely.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userConfig.new_lat = 0.0f;
                        userConfig.new_lnt = 0.0f;
                        requestLocationPermission("android.permission.ACCESS_COARSE_LOCATION");
                    }
                }, 1500);
            }

        }
    }

    /**
     * Only choice 1 from CallDialog starts a location request; other positions are ignored.
     */
    @Override
    public void onSelect(int position) {
        if (position == 1) {
            requestLocationPermission("android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission(final String permission) {
        // If the permission is already granted, updates start at once; otherwise they start from
        // the grant callback. Both paths reach startLocationUpdates.
        if (PermissionsUtil.hasPermission(activity, new String[]{permission})) {
            // Only the coarse-location permission leads to updates; any other permission string is
            // checked or requested but then does nothing.
            if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                startLocationUpdates();
            }
        } else {
            PermissionsUtil.requestPermission(activity, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                        startLocationUpdates();
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    // A refusal only shows a hint, and no retry is scheduled.
                    Toast.makeText(activity, "请打开相关设置获取当前位置", Toast.LENGTH_SHORT).show();
                }
            }, new String[]{permission});
        }
    }

    /**
     * Starts periodic location updates with this activity as listener. An exception while getting
     * the manager or building the request removes the listener, so a failed start leaves nothing
     * registered.
     */
    private void startLocationUpdates() {
        try {
            if (locationManager == null) {
                locationManager = TencentLocationManager.getInstance(activity);
            }

            if (locationManager == null) {
                return;
            }

            try {
                // 创建请求对象
                TencentLocationRequest request = TencentLocationRequest.create();
                if (request == null) {
                    return;
                }

                // Admin-area level provides the nation, province, city and district that
                // onLocationChanged reads.
                request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
                request.setAllowCache(true);//设置是否允许使用缓存
                // The interval is in milliseconds: 10 * 1000 = 10000, one callback every 10 s,
                // although the first callback removes the listener.
                request.setInterval(10 * 1000);//设置request回调时间
                request.setAllowDirection(true);
                // 开始请求
                locationManager.requestLocationUpdates(request, this);
            } catch (Exception e) {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);// 移除监听
                }
            }

        } catch (Exception e) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);// 移除监听
            }
        }
    }

    /**
     * Every callback ends the updates, so at most one fix is stored per request.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Only ERROR_OK copies data. Any other code just unregisters and leaves UserConfig as it
        // was, which in test mode means zeroed coordinates.
        if (i == TencentLocation.ERROR_OK) {// 定位成功
            try {
                if (tencentLocation != null) {
                    // Area names and coordinates go into the new_* fields of the shared
                    // UserConfig, with latitude and longitude narrowed from double to float.
                    userConfig.new_country = tencentLocation.getNation();// 国家
                    userConfig.new_sheng = tencentLocation.getProvince();// 省
                    userConfig.new_shi = tencentLocation.getCity();//市
                    userConfig.new_xian = tencentLocation.getDistrict();//区县
                    userConfig.new_lat = (float) tencentLocation.getLatitude();// 纬度
                    userConfig.new_lat = (float) tencentLocation.getLatitude();
                    userConfig.new_lnt = (float) tencentLocation.getLongitude();// 经度
                }

            } catch (Exception e) {
            }

            if (locationManager != null) {
                locationManager.removeUpdates(this);// 移除监听
            }
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(this);// 移除监听
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {


    }

    /**
     * Replaces the default tab click. The tag set in setupPager gives the position, so a tap on
     * tab 2 selects tab 2. A tap on the dial tab while it is already selected toggles the dial
     * panel instead.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (position == 0) {
                if (tabLayout != null) {
                    if (position == tabLayout.getSelectedTabPosition()) {//重复点击拨号页签时切换拨号面板
                        if (boHaoFragment != null) {
                            boHaoFragment.togglePanel();
                            selectedTab = tabLayout.getTabAt(position);
                            if (selectedTab != null) {
                                // Each extra tap flips the icon: the first shows ic_call_pressed2
                                // and sets iconPressed to false, and the next shows
                                // ic_call_pressed1 and sets it to true.
                                if (iconPressed) {
                                    selectedTab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_call_pressed2);
                                    iconPressed = false;
                                } else {
                                    selectedTab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_call_pressed1);
                                    iconPressed = true;
                                }
                            }
                        }
                    } else {
                        // The dial tab is not selected yet, so selecting it runs onTabSelected,
                        // which sets the icon to ic_call_pressed1.
                        selectedTab = tabLayout.getTabAt(position);
                        if (selectedTab != null) {
                            selectedTab.select();
                        }

                    }
                }

            } else {
                if (tabLayout != null) {
                    selectedTab = tabLayout.getTabAt(position);
                    if (selectedTab != null) {
                        selectedTab.select();
                    }
                }
            }

        }
    };

    /**
     * 创建各页签对应的fragment
     */
    private void createFragments() {
        // The order of insertion fixes tab positions: 0 dial, 1 contacts, 2 TXL_List_Fragment, 3
        // Me_Call_Fragment.
        boHaoFragment = new BoHao_Fragmant();
        TXL_Fragment txlFragment = new TXL_Fragment();//通讯录
        TXL_List_Fragment txlListFragment = new TXL_List_Fragment();
        Me_Call_Fragment meCallFragment = new Me_Call_Fragment();

        fragments = new ArrayList<>();// 定义新的list数组，就是每个页签对应的fragment
        fragments.add(boHaoFragment);
        fragments.add(txlFragment);
        fragments.add(txlListFragment);
        fragments.add(meCallFragment);

        // Pager setup needs the complete fragment list, so it runs last.
        setupPager();
    }

    // 初始化ViewPager和页签
    private void setupPager() {
        if (fragments.size() > 0) {
            // Four titles, one for each fragment; showTab indexes this array by tab position.
            tabTitles = new String[]{getString(R.string.call_act_1), getString(R.string.call_act_2), getString(R.string.call_act_3), getString(R.string.call_act_4)};
            pagerAdapter = new Call_Mainpage_Adapter(getSupportFragmentManager(), fragments, activity, tabTitles);
            viewPager.setAdapter(pagerAdapter);

            // Links the tabs to the pager, which creates one tab per adapter page.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt != null) {
                    // The adapter builds each custom view, which must contain tabicon and tabtext
                    // because the listeners below look both up.
                    tabAt.setCustomView(pagerAdapter.createTabView(i));
                    if (tabAt.getCustomView() != null) {
                        // The click listener goes on the parent of the custom view, tagged with
                        // its position, so tabClickListener sees every tap on the tab.
                        View parentView = (View) tabAt.getCustomView().getParent();
                        parentView.setTag(i);
                        parentView.setOnClickListener(tabClickListener);
                    }
                }
            }

            // A selected tab gets its pressed icon and red text and updates the title bar; an
            // unselected tab gets its normal icon and black text.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @SuppressLint("NewApi")
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            showTab(0);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_call_pressed1);
                            break;
                        case 1:
                            showTab(1);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_callrecord_pressed);
                            break;
                        case 2:
                            showTab(2);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_maillist_pressed);
                            break;
                        case 3:
                            showTab(3);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_mine_pressed);
                            break;
                    }
                    ((TextView) tab.getCustomView().findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.red3));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_dial_normal);
                            break;
                        case 1:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_callrecord_normal);
                            break;
                        case 2:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_maillist_normal);
                            break;
                        case 3:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_mine_normal);
                            break;
                    }
                    ((TextView) tab.getCustomView().findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.black));
                }

                // Left empty because taps on the selected tab are handled by tabClickListener.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        }
    }

    /**
     * Sets the title and shows at most one action: recharge log on tab 3, call log on tab 1, add
     * number on tab 2 only in vip mode, and none on tab 0.
     */
    private void showTab(int position) {
        titleText.setText(tabTitles[position]);
        if (position == 3) {
            rechargeLogText.setVisibility(View.VISIBLE);
            callLogText.setVisibility(View.GONE);
            addPhoneText.setVisibility(View.GONE);
        } else if (position == 1) {
            callLogText.setVisibility(View.VISIBLE);
            rechargeLogText.setVisibility(View.GONE);
            addPhoneText.setVisibility(View.GONE);
        } else if (position == 2) {
            callLogText.setVisibility(View.GONE);
            rechargeLogText.setVisibility(View.GONE);
            if (AppConfig.vipMode) {
                addPhoneText.setVisibility(View.VISIBLE);
            } else {
                addPhoneText.setVisibility(View.GONE);
            }
        } else {
            callLogText.setVisibility(View.GONE);
            rechargeLogText.setVisibility(View.GONE);
            addPhoneText.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three title-bar actions opens its own screen; showTab decides which one is
     * visible.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.tx_recharge_log:
                navigateTo(Recharge_LogActivity.class);
                break;

            case R.id.tx_call_log:
                navigateTo(Call_LogActivity.class);
                break;

            case R.id.tx_add_phone:
                navigateTo(Attention_activity.class);
                break;

        }
    }
}
