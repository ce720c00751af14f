/*
 * Builds the merchant home screen: a top bar sized to the status bar, an auto-scrolling banner
 * with dot indicators, category tabs backed by a ViewPager, and buttons for search, district
 * choice and orders. Banner data comes from JSON cached in preferences under MAIN_LOGO. Categories
 * are fetched from the server and appended after a local "all" entry before the tab adapter is
 * created. The auto-scroll runnable, the touch callback and onPageSelected share the paused flag,
 * the dots array and the banner lists. Choosing a district stores it in UserConfig, geocodes it on
 * a worker thread and broadcasts LOCAT_REFRESH; selecting a tab broadcasts Sel_Position.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Sj_Order_List_activity;
import com.zennoria.yzjapplication.activity.Sj_Search_Activity;
import com.zennoria.yzjapplication.adapter.Sj_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.SJ_Meua_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.CoordinateUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商家_全部
 */
public class SJ_AllFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener {
    private TabLayout tabLayout;//滚动Tab
    private Sj_Meua_Adapter menuAdapter;
    private ViewPager viewPager;
    private UserConfig userConfig;
    private MyAd_ViewPager bannerPager;
    private LinearLayout dotContainer;//Banner的点容器
    private ArrayList<String> bannerImages;
    private ArrayList<String> bannerLinks;
    private ArrayList<String> bannerTexts;
    /**
     * True while the user is touching the banner; autoScrollTask does not advance the page while
     * it is set.
     */
    private boolean paused = false;
    private Space_PagerAdapter bannerAdapter;// 幻灯片Adapter
    /**
     * One indicator per banner image; it stays null until addDots runs, which happens only with
     * two or more images.
     */
    private ImageView[] dots;
    private Gson gson;
    private TextView locationText;
    private int topBarHeight;
    /**
     * Tab data. Index 0 is the local "all" entry added in loadCategories, and server categories
     * follow it.
     */
    private List<SJ_Meua_Bean.DataBean> categories = new ArrayList<>();
    private boolean initialized = false;

    @Override
    protected void initRootView(View view) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        initViews(view);
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tabs_lay);
        viewPager = view.findViewById(R.id.all_found_page);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        View topbarView = view.findViewById(R.id.view_top);
        // The spacer view and the toolbar are both given the status bar height as their height.
        topBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        topbarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBarHeight));
        toolbar.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, topBarHeight));
        bannerPager = view.findViewById(R.id.my_ad_viewpage);
        bannerAdapter = new Space_PagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnViewPagerTouchListener(this);
        bannerPager.addOnPageChangeListener(this);// 轮播图监听
        dotContainer = view.findViewById(R.id.ll_tag);//初始化小圆点

        //搜索
        RelativeLayout searchLay = (RelativeLayout) view.findViewById(R.id.rel_search_sj);
        searchLay.setOnClickListener(this);
        //选择城区
        locationText = (TextView) view.findViewById(R.id.tx_locat);
        locationText.setOnClickListener(this);
        // Shows the district already saved in UserConfig, if any, instead of the layout's default
        // text.
        if (!TextUtils.isEmpty(userConfig.xian)) {
            locationText.setText(userConfig.xian);
        }
        //全部订单
        TextView tx_user_order = (TextView) view.findViewById(R.id.tx_user_order);
        tx_user_order.setOnClickListener(this);

        loadBanner();
        loadCategories();
    }

    /**
     * Reads banners from the MAIN_LOGO preference JSON rather than the network. If that value is
     * empty or holds no trader_banner entries, no banner is shown.
     */
    private void loadBanner() {
        String logoJson = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(logoJson)) {
            AdBean adBean = gson.fromJson(logoJson, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean dataBean = adBean.getData();
                if (dataBean != null) {
                    List<Lock_Banner> pic1 = dataBean.getTrader_banner();
                    if (pic1 != null && pic1.size() > 0) {
                        showBanners(pic1);
                    }
                }
            }
        }
    }

    /**
     * 显示广告
     */
    private void showBanners(List<Lock_Banner> list) {
        // Splits each Lock_Banner into three parallel lists, so index i of images, links and texts
        // describes the same slide.
        bannerImages = new ArrayList<>();
        bannerLinks = new ArrayList<>();
        bannerTexts = new ArrayList<>();
        for (Lock_Banner b : list) {
            bannerImages.add(b.getPic1());
            bannerLinks.add(b.getPic1_url());
            bannerTexts.add(b.getTxt1());
        }
        if (bannerImages.size() > 0) {
            if (bannerAdapter != null) {
                bannerAdapter.setData(bannerImages, bannerLinks, bannerTexts);
                bannerAdapter.notifyDataSetChanged();
            }
            // Old dots are removed each time, so reloading the banner does not stack indicators.
            dotContainer.removeAllViews();
            // A single image gets neither dots nor auto-scroll; with two or more images, the first
            // scroll fires after 6000 ms.
            if (bannerImages.size() > 1) {
                addDots(bannerImages.size());
                if (handler != null) {
                    handler.postDelayed(autoScrollTask, 6000L);
                }
            }
        }
    }

    /**
     * Advances the banner by one page every 6000 ms unless paused, then schedules itself again.
     * Removing pending callbacks first means each run leaves exactly one copy queued, even if it
     * was also posted from showBanners or onTouchStateChanged.
     */
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            if (!paused) {
                int current = bannerPager.getCurrentItem();
                // The item index keeps growing; onPageSelected maps it back to a dot with a
                // modulo.
                bannerPager.setCurrentItem(current + 1, true);
            }
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 6000L);
        }

    };

    /**
     * 广告小圆点
     */
    private void addDots(int count) {
        // Dot 0 starts selected. Each dot is 40x40 pixels with 10 pixels of padding on every side.
        dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(getActivity());
            if (i == 0) {
                img.setImageResource(R.mipmap.page_point_selected);
            } else {
                img.setImageResource(R.mipmap.page_point_normal);
            }
            img.setPadding(10, 10, 10, 10);
            img.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            dots[i] = img;
            dotContainer.addView(dots[i]);
        }
    }

    /**
     * 加载分类
     */
    private void loadCategories() {
        // A local "all" category with cid and id "-1" is added first, so the tabs have at least
        // one entry even when the request fails.
        SJ_Meua_Bean.DataBean defaultBean = new SJ_Meua_Bean.DataBean();
        defaultBean.setName(getString(R.string.alls));
        defaultBean.setCid("-1");
        defaultBean.setId("-1");
        categories.add(defaultBean);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        // Requests categories of type "2" through ApiClient.
        ApiClient.postWithParams("category", "syscate", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A failed request still builds the tabs, showing only the local "all" entry.
                refreshTabs();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        SJ_Meua_Bean gsonBean = gson.fromJson(response, SJ_Meua_Bean.class);
                        List<SJ_Meua_Bean.DataBean> datas = gsonBean.getData();
                        // A 200 response with null or empty data does not call refreshTabs, so the
                        // pager is left without an adapter.
                        if (datas != null && datas.size() > 0) {
                            categories.addAll(datas);
                            refreshTabs();
                        }
                    } else {
                        // A non-200 code builds the tabs with only the "all" entry and toasts the
                        // server's msg.
                        refreshTabs();
                        String msg = object.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Creates the pager adapter on the first call and only notifies it on later calls, since it
     * holds the same categories list. The TabLayout is then linked to the pager and given a
     * listener that broadcasts the selected index.
     */
    private void refreshTabs() {
        if (menuAdapter == null) {
            menuAdapter = new Sj_Meua_Adapter(getFragmentManager(), categories);
            viewPager.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    int pos = tab.getPosition();
                    broadcastPosition(pos);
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
    protected int getLayoutId() {
        return R.layout.sj_all_frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_locat://选择城区
                showCityPicker();
                break;
            case R.id.rel_search_sj://搜索
                Intent intent = new Intent(getActivity(), Sj_Search_Activity.class);
                startActivity(intent);
                break;
            case R.id.tx_user_order://全部订单
                Intent intent1 = new Intent(getActivity(), Sj_Order_List_activity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (dots == null) {
            return;
        }
        if (bannerImages == null || bannerImages.size() == 0) {
            return;
        }
        // Example: with 3 images, position 7 gives index 1, so dot 1 is drawn selected and the
        // others normal.
        int index = position % bannerImages.size();
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                dots[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onTouchStateChanged(boolean paused) {
        // A touch removes the queued scroll so the banner stays put; release queues it again 6000
        // ms later.
        this.paused = paused;
        if (autoScrollTask != null) {
            if (this.paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000L);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //---------------------------------选择城区-----------------------------------------
    private void showCityPicker() {
        //选择城市
        final CityPickerView mPicker = new CityPickerView();
        //初始化城市数据
        mPicker.init(getActivity());
        //设置样式：
        CityConfig cityConfig = new CityConfig.Builder()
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
        mPicker.setConfig(cityConfig);
        //显示
        mPicker.showCityPicker();

        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // Shows the district and stores province, city and district in UserConfig as their
                // String.valueOf text. The three are joined and geocoded to update the
                // coordinates.
                locationText.setText(String.valueOf(district));
                userConfig.sheng = String.valueOf(province);
                userConfig.shi = String.valueOf(city);
                userConfig.xian = String.valueOf(district);
                String location = userConfig.sheng + userConfig.shi + userConfig.xian;
                loadLocation(location);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * 经纬度
     */
    private void loadLocation(final String location) {
        // Runs on a new thread so the geocode call does not run on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Object[] objects = CoordinateUtils.geocode(location);
                    if (objects != null) {
                        // objects[0] is read as longitude and objects[1] as latitude. Both are
                        // parsed into floats on UserConfig before LOCAT_REFRESH is broadcast; a
                        // null result or an IOException shows the location error toast instead.
                        String longitude = (String) objects[0];
                        String latitude = (String) objects[1];
                        userConfig.lnt = Float.valueOf(longitude);
                        userConfig.lat = Float.valueOf(latitude);
                        broadcastLocationRefresh();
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

    /**
     * The broadcast carries no extras; the new coordinates exist only in UserConfig.lnt and
     * UserConfig.lat.
     */
    private void broadcastLocationRefresh() {
        Intent intent = new Intent();
        intent.setAction("LOCAT_REFRESH");
        getActivity().sendBroadcast(intent);
    }

    //发送广播
    private void broadcastPosition(int position) {
        // Sends the tab index in the "position" extra; index 0 is the local "all" category.
        Intent intent = new Intent();
        intent.setAction("Sel_Position");
        intent.putExtra("position", position);
        getActivity().sendBroadcast(intent);
    }

}
