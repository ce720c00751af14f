/*
 * Shows a paged list of nearby charging stations under a header that holds an auto-scrolling
 * banner and two filter rows. initRootView wires the views and the paging scroll listener, then
 * shows banners from cached JSON and requests page 1. Filter popups call back into onEnabled or
 * onDisabled, which update distance or chargeType and reload from page 1. Three shared fields
 * drive every request: pageIndex, distance and chargeType. The order, scan and search actions need
 * a login token. A handler re-posts autoScrollRunnable every 6 seconds, pausing while the banner
 * is touched.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Charge_station_SearchActivity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.Charge_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Charge_List_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.OilPopups;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for banner pages, pull-to-refresh, clicks, banner touches and
 * the popups' secondary toggle, so all these callbacks read and write the fields below.
 */
public class Charge_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener, OilPopups.ToggleListenerSecondary {

    /**
     * Set in getLayoutId and used for every adapter, inflater, dialog and intent.
     */
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderRecyclerView recyclerView;
    private Charge_RecycleAdapter chargeAdapter;
    private View footerView;
    /**
     * Keeps onRefresh from starting a second refresh while the spinner is still showing; it is
     * cleared 1500 ms later, or at once when offline.
     */
    private boolean isRefreshing;
    private Gson gson;
    /**
     * Backing list for the station rows: page 1 replaces it with the response list, and later
     * pages append to it.
     */
    private List<Charge_List_Bean.DataBean> chargeList = new ArrayList<>();
    /**
     * pageIndex is the 1-based page sent as "page". pageSize (16) is sent as "pageSize" and is
     * also the threshold for showing the footer.
     */
    private int pageIndex = 1, pageSize = 16;
    private MyAd_ViewPager adViewPager;
    private Space_PagerAdapter pagerAdapter;
    /**
     * One indicator dot per banner; it stays null unless more than one banner was shown, which
     * onPageSelected checks.
     */
    private ImageView[] pointViews;
    private LinearLayout tagLayout;
    /**
     * picUrls, picLinks and picTexts are parallel lists, so index i in each belongs to the same
     * banner.
     */
    private ArrayList<String> picUrls;
    private ArrayList<String> picLinks;
    private ArrayList<String> picTexts;
    /**
     * Written by onTouchStateChanged; while true, autoScrollRunnable keeps its schedule but does
     * not change pages.
     */
    private boolean isViewPagerTouched;
    private TextView gasTypeText, locatText;
    private UserConfig userConfig;
    /**
     * Filters sent with each list request. distance is the chosen option's label, such as "30km",
     * and chargeType is "1" or "2".
     */
    private String distance = "30km", chargeType = "1";
    private List<String> distanceOptions = new ArrayList<>(), locatOptions = new ArrayList<>();
    private View viewLine;

    @Override
    protected int getLayoutId() {
        context = getActivity();
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.charge_fragment;
    }

    @Override
    protected void initRootView(View rootView) {
        View topView = rootView.findViewById(R.id.view_top);
        // Sizes the top spacer to the status bar height so the header content starts below it.
        LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        topView.setLayoutParams(topParam);

        RelativeLayout searchViews = (RelativeLayout) rootView.findViewById(R.id.rel_search);
        searchViews.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        TextView view = (TextView) rootView.findViewById(R.id.tx_gas_order);
        view.setOnClickListener(this);

        RelativeLayout view1 = (RelativeLayout) rootView.findViewById(R.id.rel_sm);
        view1.setOnClickListener(this);

        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        chargeAdapter = new Charge_RecycleAdapter(context);
        // The adapter receives the same list object that loadChargeList later appends to.
        chargeAdapter.setData(chargeList);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(chargeAdapter);

        // Inflated with attachToRoot false because addHeaderView and addFooterView attach them to
        // the list.
        View headView = LayoutInflater.from(context).inflate(R.layout.charge_head, recyclerView, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(footerView);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With rows present the next page is requested, e.g. after page 2 pageIndex
                // becomes 3. With an empty list, page 1 is requested again instead.
                if (chargeList.size() > 0) {
                    pageIndex++;
                } else {
                    pageIndex = 1;
                }
                loadChargeList();
            }
        });

        // The banner pager and its dot row live inside the list header, so they scroll with the
        // stations.
        adViewPager = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        tagLayout = (LinearLayout) headView.findViewById(R.id.ll_tag);

        pagerAdapter = new Space_PagerAdapter(context);
        adViewPager.setAdapter(pagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        RelativeLayout gasType_rel = (RelativeLayout) headView.findViewById(R.id.rel_gas_type);
        RelativeLayout locat_rel = (RelativeLayout) headView.findViewById(R.id.rel_locat);
        RelativeLayout order_rel = (RelativeLayout) headView.findViewById(R.id.rel_brand_type);
        gasTypeText = (TextView) headView.findViewById(R.id.tx_gas_type);
        locatText = (TextView) headView.findViewById(R.id.tx_locat);

        viewLine = headView.findViewById(R.id.view_line);

        gasType_rel.setOnClickListener(this);
        locat_rel.setOnClickListener(this);
        order_rel.setOnClickListener(this);

        // The last option equals the default distance "30km", so the initial request matches the
        // list's last entry.
        distanceOptions.add("1km");
        distanceOptions.add("3km");
        distanceOptions.add("5km");
        distanceOptions.add("10km");
        distanceOptions.add("15km");
        distanceOptions.add("20km");
        distanceOptions.add("30km");

        // onDisabled maps the first label (charge_kc) to chargeType "1" and anything else to "2".
        locatOptions.add(getString(R.string.charge_kc));
        locatOptions.add(getString(R.string.charge_mc));

        // Registers this fragment so popup selections come back through onEnabled and onDisabled.
        OilPopups.setSecondaryToggleListener(this);

        // loadAd reads only the cached preference; the list request goes to the network.
        loadAd();
        loadChargeList();
    }

    /**
     * Always sends page, pageSize, lat and lng, and adds distance and chargeType only when they
     * are non-empty. The response replaces or extends chargeList depending on pageIndex.
     */
    private void loadChargeList() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(distance)) {
            params.put("distance", distance);
        }
        if (!TextUtils.isEmpty(chargeType)) {
            params.put("chargeType", chargeType);
        }

        params.put("lat", String.valueOf(userConfig.lat));
        params.put("lng", String.valueOf(userConfig.lnt));

        ApiClient.postWithParams("phone-charge", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                // On failure the list and footer are left as they were; only the loading dialog is
                // dismissed.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Charge_List_Bean listBean = gson.fromJson(data, Charge_List_Bean.class);
                        List<Charge_List_Bean.DataBean> resList = listBean.getData();
                        if (resList != null && resList.size() > 0) {
                            // Page 1 swaps in the new list and rebinds the adapter. Later pages
                            // append and announce only the inserted range, which starts at
                            // getItemCount() minus the new rows; e.g. with a count of 32 and 16
                            // new rows, rows 16 to 31 are announced.
                            if (pageIndex == 1) {
                                chargeList = resList;
                                chargeAdapter.setData(chargeList);
                            } else {
                                chargeList.addAll(resList);
                                chargeAdapter.notifyItemRangeInserted(chargeAdapter.getItemCount() - resList.size(), resList.size());
                            }
                            // A full page (16 or more rows) shows the footer, since more may
                            // follow. A short page, e.g. 9 rows, hides it.
                            if (resList.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty page 1 clears the adapter and tells the user no station was
                            // found. An empty later page only hides the footer.
                            if (pageIndex == 1) {
                                chargeAdapter.clear();
                                showToast(getString(R.string.charge_station_no));
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any code other than 200 hides the footer and leaves the rows unchanged.
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    footerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                // Runs after both a parsed response and a JSONException, so the dialog is
                // dismissed either way.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Reads banner JSON cached under "MAIN_LOGO" and takes only the index_phone_change list. If
     * the cache, the data object or the list is missing or empty, nothing is shown.
     */
    private void loadAd() {
        String adData = (String) PreferenceUtils.getPreference(context, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(adData)) {
            AdBean adBean = gson.fromJson(adData, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean dataBean = adBean.getData();
                if (dataBean != null) {
                    List<Lock_Banner> bannerList = dataBean.getIndex_phone_change();
                    if (bannerList != null && bannerList.size() > 0) {
                        showBanners(bannerList);
                    }
                }
            }
        }
    }

    private void showBanners(List<Lock_Banner> banners) {
        // Replaced on each call, so onPageSelected always works against the latest banner count.
        picUrls = new ArrayList<>();
        picLinks = new ArrayList<>();
        picTexts = new ArrayList<>();
        for (Lock_Banner pics : banners) {
            picUrls.add(pics.getPic1());
            picLinks.add(pics.getPic1_url());
            picTexts.add(pics.getTxt1());
        }
        if (picUrls.size() > 0) {
            if (pagerAdapter != null) {
                pagerAdapter.setData(picUrls, picLinks, picTexts);
                pagerAdapter.notifyDataSetChanged();
            }

            // Existing dots are removed first so a repeated call does not stack a second set.
            tagLayout.removeAllViews();
            // A single banner gets no dots and no auto-scroll; with two or more, the first advance
            // happens 6000 ms later.
            if (picUrls.size() > 1) {
                addIndicators(picUrls.size());
                if (handler != null) {
                    handler.postDelayed(autoScrollRunnable, 6000);
                }
            }
        }
    }

    /**
     * Builds size dots and marks the first one selected, matching page 0. Each dot is 40 by 40 px
     * with 10 px padding.
     */
    private void addIndicators(int size) {
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(context);
            if (i == 0) {
                view.setImageResource(R.mipmap.page_point_selected);
            } else {
                view.setImageResource(R.mipmap.page_point_normal);
            }
            view.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            view.setLayoutParams(params);
            pointViews[i] = view;

            tagLayout.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending auto-scroll post, which would otherwise keep re-posting itself after
        // the fragment is destroyed.
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The two filter rows open popups. The other three actions send users without a token to
        // login, and rel_brand_type does nothing.
        switch (v.getId()) {
            case R.id.rel_gas_type: {
                // Integer arithmetic multiplies before dividing, e.g. a 1920 px display gives 1920
                // * 1 / 3 = 640 px for the distance popup, and 480 px in the type case below.
                int h = (getActivity().getWindowManager().getDefaultDisplay().getHeight()) * 1 / 3;
                OilPopups.showFilterPopupAlt(context, viewLine, gasTypeText, distanceOptions, h, true);
            }
            break;
            case R.id.rel_locat: {
                int h = (getActivity().getWindowManager().getDefaultDisplay().getHeight()) * 1 / 4;
                OilPopups.showFilterPopupAlt(context, viewLine, locatText, locatOptions, h, false);
            }
            break;
            case R.id.rel_brand_type:
                break;
            case R.id.tx_gas_order:
                if (TextUtils.isEmpty(userConfig.token)) {
                    navigateToLogin();
                } else {
                    requestChargeOrder();
                }
                break;
            case R.id.rel_sm:
                if (TextUtils.isEmpty(userConfig.token)) {
                    navigateToLogin();
                } else {
                    // Request code 1 is the value onActivityResult checks for the scan result.
                    startActivityForResult(new Intent(context, CaptureActivity.class), 1);
                }
                break;
            case R.id.rel_search:
                if (TextUtils.isEmpty(userConfig.token)) {
                    navigateToLogin();
                } else {
                    startActivity(new Intent(context, Charge_station_SearchActivity.class));
                }
                break;
        }
    }

    /**
     * Shows the loading dialog and posts with default parameters. On code 200 with a non-empty
     * data.url, it opens WebActivity with that url and the order title.
     */
    private void requestChargeOrder() {
        showLoadingDialog(context, getString(R.string.loading));
        ApiClient.postWithDefaults("phone-charge", "order", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson.has("url")) {
                                String url = dataJson.getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    startActivity(new Intent(context, WebActivity.class).putExtra("url", url).putExtra("title", getString(R.string.charge_order)));
                                }
                            } else {
                                // Reached when data exists but has no url; a 200 response without
                                // data shows nothing.
                                showToast(getString(R.string.charge_order_no));
                            }
                        }
                    } else {
                        // For non-200 codes the server's "msg" is shown. If "msg" is missing,
                        // getString throws, the catch below takes over, and the dialog is still
                        // dismissed.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 pairs with the scanner started from rel_sm. Only RESULT_CODE_QR_SCAN
        // carries a scan, read from the "qr_scan_result" extra.
        if (requestCode == 1) {
            if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
                Bundle bundle = data.getExtras();
                String saomiaoData = bundle.getString("qr_scan_result");
                if (!TextUtils.isEmpty(saomiaoData)) {
                    showToast(getString(R.string.sm_suc));
                    requestQrCode(saomiaoData);
                } else {
                    showToast(getString(R.string.sm_err));
                }
            }
        }
    }

    /**
     * Sends the scanned text as "code". Code 200 with a non-empty data.url opens the web page.
     * Code 265 opens a RechargeDialog built from the data object. Any other code only dismisses
     * the loading dialog.
     */
    private void requestQrCode(String data) {
        showLoadingDialog(context, getString(R.string.loading));
        final HashMap<String, String> params = new HashMap<>();
        params.put("code", data);
        ApiClient.postWithParams("phone-charge", "qrcode", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson.has("url")) {
                                String url = dataJson.getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    startActivity(new Intent(context, WebActivity.class).putExtra("url", url).putExtra("title", getString(R.string.charge_sm)));
                                }
                            }
                        }
                    } else if (code == 265) {  //弹出充值对话框
                        if (jsonObject.has("data")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson != null) {
                                RechargeDialog dialog = new RechargeDialog(context, dataJson);
                                // The recharge dialog can only be closed from inside it, not by
                                // tapping outside.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignores pulls while a refresh is still marked active. Offline, it stops the spinner at
        // once and returns without touching pageIndex.
        if (!isRefreshing) {
            isRefreshing = true;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
            // Resetting to page 1 makes loadChargeList replace the list rather than append.
            pageIndex = 1;
            //获取列表
            loadChargeList();
            // The spinner is hidden after a fixed 1500 ms, whether or not the list response has
            // arrived by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }, 1500);  //延迟隐藏刷新图标
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        //非0的情况下才设置高亮图标
        if (pointViews == null) {
            return;
        }

        // Guards the modulo below against division by zero when no banners were loaded.
        if (picUrls == null || picUrls.size() == 0) {
            return;
        }
        // Position is folded into the banner count, e.g. position 7 with 3 banners selects dot 1.
        int currentPos = position % picUrls.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == currentPos) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouchStateChanged(boolean onTouch) {
        isViewPagerTouched = onTouch;
        if (autoScrollRunnable != null) {
            if (isViewPagerTouched) {
                handler.removeCallbacks(autoScrollRunnable);
            } else {
                handler.postDelayed(autoScrollRunnable, 6000);
            }
        }
    }

    /**
     * Advances the banner one page with animation unless it is being touched, then re-posts
     * itself. removeCallbacks runs first so only one instance stays queued.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isViewPagerTouched) {
                int currentItem = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onEnabled() {
        distance = gasTypeText.getText().toString();
        showLoadingDialog(context, getString(R.string.loading));
        pageIndex = 1;
        loadChargeList();
    }

    @Override
    public void onDisabled() {
        // An exact match with the charge_kc string selects type "1"; any other label, including an
        // empty one, selects "2". It then reloads from page 1.
        if (locatText.getText().toString().equals(getString(R.string.charge_kc))) {
            chargeType = "1";
        } else {
            chargeType = "2";
        }
        showLoadingDialog(context, getString(R.string.loading));
        pageIndex = 1;
        loadChargeList();
    }
}
