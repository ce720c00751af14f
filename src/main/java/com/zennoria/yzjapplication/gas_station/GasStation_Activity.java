/*
 * Runs the gas station screen: a paged list of stations under a header that holds a banner
 * carousel and three filter buttons. Unless AppConfig.useGasLimit is "0", a consumption-card check
 * runs first, and its result in cardUsable gates station loading and every header action. The
 * filter popups report back through the listener callbacks, which copy the chosen values into
 * orderType, gasType and distanceFilter, reset page to 1 and call loadStations. loadStations is
 * the one place that builds the request from that shared state. Scrolling to the end raises page,
 * and a failed request lowers it again.
 */
package com.zennoria.yzjapplication.gas_station;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.RechargeActivity;
import com.zennoria.yzjapplication.adapter.GasStation_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Gas_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.OilType_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.OilFilterPopup;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//加油站 主页面
public class GasStation_Activity extends BaseActivity implements
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener, OilFilterPopup.BrandListener {
    /**
     * Supplies the location, the address parts and the login token. They are read on each request,
     * so whatever values are set at call time are the ones sent.
     */
    private UserConfig userConfig;
    //筛选
    private TextView gasTypeText, locationText, brandTypeText;
    //筛选 筛选分类，品牌，排序
    private List<OilType_Bean.DataBean.TypeBean> gasTypes;
    /**
     * Both filter lists stay null until loadOilTypes succeeds, and viewClick checks for that
     * before opening a popup.
     */
    private List<OilType_Bean.DataBean.BrandBean> brandTypes;
    //筛选分隔线
    private View filterLine;
    /**
     * Created on the first call of showCardDialog and reused after that, so a repeated call shows
     * the same dialog with a newly inflated layout.
     */
    private Dialog dialog;
    private GasStation_Activity activity;
    //刷新相关
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Blocks overlapping pull-to-refresh gestures until the 1500 ms reset in onRefresh clears it.
     */
    private boolean refreshing;
    //recycleview
    private HeaderRecyclerView recyclerView;
    //适配器
    private GasStation_RecycleAdapter stationAdapter;
    //分页相关
    private int page = 1, pageSize = 16;
    /**
     * Visible only when the last page came back full, as a hint that more pages may follow.
     */
    private View footerView;
    /**
     * A page-1 response replaces this list and a later page is appended to it. The adapter is
     * handed the new list whenever it is replaced.
     */
    private List<Gas_Bean.DataBean> stations = new ArrayList<>();

    //筛选条件
    private String orderType = "1", gasType = "92#", distanceFilter = "";
    /**
     * Starts true and turns false only when the card check returns a code other than 200. After
     * that, viewClick ignores every action except back.
     */
    private boolean cardUsable = true;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here, before the layout id is returned. The other
        // methods read both fields, so they must run after this one.
        activity = GasStation_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.gas_station_lay;
    }

    @Override
    protected void initViews() {
        ImageView img_back = findView(R.id.img_back);
        img_back.setOnClickListener(this);
        //搜索
        RelativeLayout rel_search = findView(R.id.rel_search);
        rel_search.setOnClickListener(this);
        //刷新
        swipeRefreshLayout = findView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        //加油订单
        TextView tx_gas_order = findView(R.id.tx_gas_order);
        tx_gas_order.setOnClickListener(this);
        //recycleview
        recyclerView = findView(R.id.recycleview);
        //适配器
        stationAdapter = new GasStation_RecycleAdapter(activity);
        // The adapter gets the shared stations list before it is attached, so the first draw shows
        // an empty list rather than failing.
        stationAdapter.setData(stations);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(stationAdapter);
        //头部
        View headview = LayoutInflater.from(activity).inflate(R.layout.gas_head, recyclerView, false);

        //脚部
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);

        // The header holds the carousel and filters, and the footer is the load-more indicator
        // that loadStations shows or hides.
        recyclerView.addHeaderView(headview);
        recyclerView.addFooterView(footerView);

        // 设置滚动监听
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {
                // When stations are already shown, the next page is requested. When none are
                // shown, page 1 is asked for again, for example after an empty first load.
                if (stations.size() > 0)
                  page++;
                else
                    page = 1;
                loadStations();
            }

        });

        //head内容
        adViewPager = headview.findViewById(R.id.my_ad_viewpage);
        tagLayout = headview.findViewById(R.id.ll_tag);
        pagerAdapter = new Space_PagerAdapter(activity);
        adViewPager.setAdapter(pagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        //筛选_分类
        RelativeLayout rel_gas_type = headview.findViewById(R.id.rel_gas_type);
        //筛选_排序
        RelativeLayout rel_locat = headview.findViewById(R.id.rel_locat);
        //筛选_品牌
        RelativeLayout rel_brand_type = headview.findViewById(R.id.rel_brand_type);
        //分类内容
        gasTypeText = headview.findViewById(R.id.tx_gas_type);
        //排序内容
        locationText = headview.findViewById(R.id.tx_locat);
        //品牌内容
        brandTypeText = headview.findViewById(R.id.tx_brand_type);
        //分隔线
        filterLine = headview.findViewById(R.id.view_line);

        rel_gas_type.setOnClickListener(this);
        rel_locat.setOnClickListener(this);
        rel_brand_type.setOnClickListener(this);

        // The brand listener is registered through a static setter on OilFilterPopup, not on the
        // popup instance.
        OilFilterPopup.setBrandListener(this);
    }

    /**
     * A JSON error or a network failure leaves cardUsable unchanged and loads nothing, so the list
     * stays empty until the user refreshes.
     */
    private void checkCard() {
        //检查消费卡
        ApiClient.postWithDefaults("sys", "usecard", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.getInt("code") == 200) {
                        cardUsable = true;
                        //可用
                        loadStations();
                        loadOilTypes();
                    }
                    else {
                        cardUsable = false;
                        showCardDialog(activity, getString(R.string.user_card_no));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Both buttons dismiss the dialog, and the dismiss listener calls finish, so every way out of
     * it leaves this screen. The OK button first opens RechargeActivity with "hf" set to true.
     */
    public void showCardDialog(Context context, String ex) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();
        }
        // show runs before setContentView because an AlertDialog builds its window content when
        // shown, and a view set earlier would be replaced.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        Button dialog_cancel = layout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        Button dialog_ok = layout.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //需要充值才能继续使用
                startActivity(new Intent(activity, RechargeActivity.class)
                        .putExtra("hf", true));
                finish();
            }
        });
        TextView dialog_text_about = layout.findViewById(R.id.dialog_text_about);
        TextView dialog_text = layout.findViewById(R.id.dialog_text);
        dialog_text.setText(R.string.title);
        dialog_text_about.setText(ex);
    }

    @Override
    protected void initListeners() {
        //轮播广告
        loadAds();
        // Only useGasLimit equal to "0" skips the card check. An empty or any other value goes
        // through the server check first, and station loading waits for it.
        if (!TextUtils.isEmpty(AppConfig.useGasLimit) && AppConfig.useGasLimit.equals("0")) {
            //不检查卡
            cardUsable = true;
            loadStations();
            loadOilTypes();
        } else {
            //先检查卡
            checkCard();
        }

    }

    /**
     * This only fetches the oil type and brand lists that the filter popups use.
     * Until it succeeds, the type and brand buttons show "暂无分类" instead of opening.
     */
    private void loadOilTypes() {
        //分类
        ApiClient.postWithDefaults("oil", "typelist", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Gson parsing happens only after code 200 is confirmed. A null data block
                        // keeps whatever lists were loaded before.
                        OilType_Bean oilBean = gson.fromJson(jsonStr, OilType_Bean.class);
                        OilType_Bean.DataBean data = oilBean.getData();
                        if (data != null) {
                            gasTypes = data.getType();
                            brandTypes = data.getBrand();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    private void loadStations() {
        HashMap<String, String> param = new HashMap<>();
        // page is 1-based and "each" is the page size, 16 by default.
        param.put("page", String.valueOf(page));
        param.put("each", String.valueOf(pageSize));
        //排序方式
        if (!TextUtils.isEmpty(orderType))
            param.put("order", orderType);
        //油类型筛选
        if (!TextUtils.isEmpty(gasType))
            param.put("type", gasType);
        // distanceFilter stays empty until a brand is picked, so "directly" is left out of the
        // requests before that.
        if (!TextUtils.isEmpty(distanceFilter))
            param.put("directly", distanceFilter);
        //经纬
        param.put("lat", String.valueOf(userConfig.lat));
        param.put("lng", String.valueOf(userConfig.lnt));
        //定位地址
        String address = userConfig.sheng + userConfig.shi + userConfig.xian + userConfig.zhen
                + userConfig.street + userConfig.street_no;
        // The address is sent only when the concatenated parts are non-empty.
        if (!TextUtils.isEmpty(address))
            param.put("address", address);
        ApiClient.postWithParams("oil", "stationlist", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                // Undoes the increment from onLoadMore so the next scroll asks for the same page
                // again. Page 1 is never lowered below 1.
                if (page > 1)
                    page--;
            }

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.getInt("code") == 200) {
                        Gas_Bean gasBean = gson.fromJson(jsonStr, Gas_Bean.class);
                        List<Gas_Bean.DataBean> data = gasBean.getData();
                        if (data != null && data.size() > 0) {
                            if (page == 1) {
                                // Page 1 replaces the list, which drops the results of any earlier
                                // filter.
                                stations = data;
                                stationAdapter.setData(stations);
                            } else {
                                stations.addAll(data);
                                // The count is read after addAll, so the start index is the old
                                // end. For example, 16 shown plus 16 new gives a count of 32, and
                                // the inserted range is 16 to 31.
                                stationAdapter.notifyItemRangeInserted(stationAdapter.getItemCount() - data.size(), data.size());
                            }
                            // A full page of 16 items suggests more may follow, so the footer
                            // shows. A page of 9 items marks the last page and hides it.
                            if (data.size() >= pageSize)
                                footerView.setVisibility(View.VISIBLE);
                            else
                                footerView.setVisibility(View.GONE);
                        } else {
                            // An empty first page empties the list and shows the "no stations"
                            // toast. An empty later page just means the end of the list.
                            if (page == 1) {
                                stationAdapter.clear();
                                showToast(getString(R.string.oil_station_no));
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        // A 401 means the session is no longer valid, so the user is logged out
                        // and the screen is closed.
                        logout();
                        finish();
                    } else
                        footerView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    footerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
               // Runs after every success-path branch, including a caught JSON error, so the
               // loading dialog from a filter change always closes.
               dismissLoadingDialog();
            }
        });
    }

//广告部分
    //轮播广告
    private MyAd_ViewPager adViewPager;
    private LinearLayout tagLayout;
    private Space_PagerAdapter pagerAdapter;
    /**
     * Set by onTouchStateChanged. While it is true, autoScrollTask keeps rescheduling itself but
     * does not move the pager.
     */
    private boolean viewPagerTouched;
    //viewpager原点指示
    private ImageView[] pointViews;
    //轮播图
    private ArrayList<String> pictures, pictureUrls, pictureTexts;


    private void loadAds() {
        // Banners come from JSON cached under "MAIN_LOGO", not from a request. An empty cache or a
        // missing oil_banner list leaves the carousel empty.
        String s = (String) PreferenceUtils.getPreference(activity, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(s)) {
            AdBean adBean = gson.fromJson(s, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean data = adBean.getData();
                if (data != null) {
                    List<Lock_Banner> oil_banner = data.getOil_banner();
                    if (oil_banner != null && oil_banner.size() > 0) {
                        showBanners(oil_banner);
                    }
                }
            }
        }
    }

    private void showBanners(List<Lock_Banner> banners) {
        pictures = new ArrayList<>();
        pictureUrls = new ArrayList<>();
        pictureTexts = new ArrayList<>();
        for (Lock_Banner ad : banners) {
            pictures.add(ad.getPic1());
            pictureUrls.add(ad.getPic1_url());
            pictureTexts.add(ad.getTxt1());
        }
        // The three lists are filled in step, so index i of each belongs to the same banner.
        if (pictures.size() > 0) {
            if (pagerAdapter != null) {
                pagerAdapter.setData(pictures, pictureUrls, pictureTexts);
                pagerAdapter.notifyDataSetChanged();
            }
            // Old indicator dots are cleared before new ones may be added, so a repeated call does
            // not stack dots.
            tagLayout.removeAllViews();
        } else return;

        // With one picture there is nothing to rotate, so no dots are added and no timer starts.
        // Two or more pictures get one dot each, and the first switch happens after 6000 ms.
        if (pictures.size() > 1) {
            createPointIndicators(pictures.size());

            //轮播图定时切换
            if (handler != null)
                handler.postDelayed(autoScrollTask, 6000);
        }
    }

    /**
     * Advances one page, then reposts itself every 6000 ms. The removeCallbacks call before
     * postDelayed drops any other pending copy, so the carousel never runs on two timers.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!viewPagerTouched) {
                int index = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(index + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    /**
     * Builds one dot per picture, each a 40×40 px view with 10 px padding, and marks the first dot
     * as selected to match page 0.
     */
    private void createPointIndicators(int count) {
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView pointView = new ImageView(activity);

            if (i == 0)
                pointView.setImageResource(R.mipmap.page_point_selected);
            else
                pointView.setImageResource(R.mipmap.page_point_normal);

            pointView.setPadding(10, 10, 10, 10);
            pointView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));

            pointViews[i] = pointView;

            tagLayout.addView(pointView);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null && autoScrollTask != null) {
            // Stops the repeating carousel task so it does not keep firing on a destroyed
            // activity.
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_search:
                // Every header action returns early once the card check has failed.
                if (!cardUsable) return;
                // Without a token the user is sent to logout instead of the search screen.
                if (TextUtils.isEmpty(userConfig.token)) logout();
                else navigateTo(Gas_station_SearchActivity.class);
                break;
            //我的加油
            case R.id.tx_gas_order:
                if (!cardUsable) return;
                if (TextUtils.isEmpty(userConfig.token)) logout();
                else navigateTo(Gas_Station_Order_Activity.class);
                break;
            case R.id.rel_gas_type:
                if (!cardUsable) return;
                //分类
                if (gasTypes == null || gasTypes.size() <= 0) {
                    showToast("暂无分类");
                    return;
                }
                // The type popup takes a third of the screen height, for example 640 px on a 1920
                // px display. The sort and brand popups take a quarter, or 480 px.
                int height_type = getWindowManager().getDefaultDisplay().getHeight() * 1 / 3;
                OilFilterPopup.showTypePopup(activity, filterLine, gasTypeText, gasTypes, height_type);
                break;
            case R.id.rel_locat:
                if (!cardUsable) return;
                //排序
                int height_order = getWindowManager().getDefaultDisplay().getHeight() * 1 / 4;
                OilFilterPopup.showSortPopup(activity, filterLine, locationText, height_order);
                break;
            case R.id.rel_brand_type:
                if (!cardUsable) return;
                //品牌
                if (brandTypes == null || brandTypes.size() <= 0) {
                    showToast("暂无分类");
                    return;
                }
                int height_brand = getWindowManager().getDefaultDisplay().getHeight() * 1 / 4;
                OilFilterPopup.showBrandPopup(activity, filterLine, brandTypeText, brandTypes, height_brand);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Without a network connection the spinner is stopped at once and nothing is requested.
        if (!refreshing) {
            refreshing = true;
            if (NetworkUtils.isNetworkAvailable(activity)) {
                page = 1;
                loadStations();
                loadOilTypes();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // The spinner stops after 1500 ms whether or not the responses have arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) return;
        if (pictures == null || pictures.size() == 0) return;
        // The position can exceed the picture count, so modulo maps it to a dot. For example, with
        // 3 pictures, position 7 gives 7 % 3 = 1, which selects the second dot.
        int realPosition = position % (pictures.size());
        for (int i = 0; i < pointViews.length; i++) {
            if (i == realPosition)
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            else
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTouchStateChanged(boolean touched) {
        // A touch cancels the pending auto-scroll, and a release schedules it again 6000 ms later.
        viewPagerTouched = touched;
        if (autoScrollTask != null)
            if (viewPagerTouched)
                handler.removeCallbacks(autoScrollTask);
            else
                handler.postDelayed(autoScrollTask, 6000);
    }

    @Override
    public void onTypeOrSortSelected() {
        //按筛选条件重新加载
        gasType = gasTypeText.getText().toString();
        String orderName = locationText.getText().toString();
        // Each sort label maps to "0", "1" or "2". A label that matches none of them keeps the
        // previous orderType.
        if (!TextUtils.isEmpty(orderName)) {
            if (orderName.equals(getString(R.string.oil_order_1)))
                orderType = "0";
            else if (orderName.equals(getString(R.string.oil_order_2)))
                orderType = "1";
            else if (orderName.equals(getString(R.string.oil_order_3)))
                orderType = "2";
        }
        showLoadingDialog(activity, getString(R.string.loading));
        page=1;
        loadStations();
    }

    @Override
    public void onBrandSelected(int position) {
        // The chosen brand position is sent as the "directly" parameter on the next loads.
        distanceFilter = String.valueOf(position);
        showLoadingDialog(activity, getString(R.string.loading));
        page=1;
        loadStations();
    }
}
