/*
 * Shows a paged, filterable list of gas stations beneath a header holding an auto-rotating ad
 * carousel and three selectors for fuel type, sort order and brand. getLayoutId sets context, gson
 * and userConfig, initRootView wires the views and calls loadData, and loadData shows cached
 * banners and then either loads right away or waits for the server card check. The fields page,
 * order, type and directly are shared state read by loadStations. The selectors hand header
 * TextViews to OilPopups, whose callbacks read the chosen values back, reset page to 1 and reload.
 * cardOk gates every click action.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.RechargeActivity;
import com.zennoria.yzjapplication.adapter.GasStation_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Gas_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.OilType_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.gas_station.Gas_Station_Order_Activity;
import com.zennoria.yzjapplication.gas_station.Gas_station_SearchActivity;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.OilPopups;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Oil_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener, OilPopups.TypeListener {
    /**
     * Parallel lists that showBanners fills in banner order, so index i in each list describes the
     * same banner.
     */
    private ArrayList<String> picUrls;
    private ArrayList<String> picLinks;
    private ArrayList<String> picTexts;
    private GasStation_RecycleAdapter adapter;
    private Context context;
    private Gson gson;
    private UserConfig userConfig;
    /**
     * One-based page number: onLoadMore raises it, refresh and filter changes reset it to 1, and a
     * failed request lowers it again.
     */
    private int page = 1;
    /**
     * Sent as "each"; a response with at least this many rows keeps the footer visible as a sign
     * that more pages may follow.
     */
    private int pageSize = 16;
    /**
     * Blocks a second onRefresh until the 1.5 s timer clears it.
     */
    private boolean refreshing;
    private SwipeRefreshLayout refreshLayout;
    private HeaderRecyclerView recyclerView;
    private View footerView;
    /**
     * Backs the adapter: a first-page result replaces this reference and rebinds the adapter,
     * while later pages are appended to it in place.
     */
    private List<Gas_Bean.DataBean> stations = new ArrayList<>();
    private LinearLayout pointsLayout;
    /**
     * Set by the carousel's touch callback; while true, autoScrollTask reschedules itself without
     * moving the pager.
     */
    private boolean paused;
    private Space_PagerAdapter adPagerAdapter;
    private MyAd_ViewPager adPager;
    private View lineView;
    private TextView gasTypeText;
    private TextView locatText;
    private TextView brandTypeText;

    /**
     * Sort code sent as "order"; onTypeOrOrderSelected maps the three sort labels to "0", "1" and
     * "2".
     */
    private String order = "1";
    private String type = "92#";
    /**
     * Brand index as text; while empty it is left out of the station request.
     */
    private String directly = "";
    /**
     * Both lists stay null until loadOilTypes succeeds, and the selectors show a toast instead of
     * a popup until then.
     */
    private List<OilType_Bean.DataBean.TypeBean> gasTypes;
    private List<OilType_Bean.DataBean.BrandBean> brands;
    private Dialog rechargeDialog;
    /**
     * Starts true and becomes false only when the usecard check returns a code other than 200;
     * onClick ignores every view while it is false.
     */
    private boolean cardOk = true;

    @Override
    protected int getLayoutId() {
        // Sets context, gson and userConfig besides returning the layout; initRootView and the
        // loaders depend on these fields.
        context = getActivity();
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.oil_fragment;

    }


    @Override
    protected void initRootView(View rootView) {
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        RelativeLayout rel_search = (RelativeLayout) rootView.findViewById(R.id.rel_search);
        rel_search.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        TextView tx_gas_order = (TextView) rootView.findViewById(R.id.tx_gas_order);
        tx_gas_order.setOnClickListener(this);
        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        adapter = new GasStation_RecycleAdapter(context);
        adapter.setData(stations);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Inflated against recyclerView without attaching, so the views get RecyclerView layout
        // params but are added only through addHeaderView and addFooterView.
        View headerView = LayoutInflater.from(context).inflate(R.layout.gas_head, recyclerView, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With an empty list, load-more acts as a first-page load; otherwise it asks for
                // the next page.
                if (stations.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadStations();
            }
        });
        // 轮播广告
        adPager = (MyAd_ViewPager) headerView.findViewById(R.id.my_ad_viewpage);
        pointsLayout = (LinearLayout) headerView.findViewById(R.id.ll_tag);
        adPagerAdapter = new Space_PagerAdapter(context);
        adPager.setAdapter(adPagerAdapter);
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);

        RelativeLayout rel_gas_type = (RelativeLayout) headerView.findViewById(R.id.rel_gas_type);
        RelativeLayout rel_locat = (RelativeLayout) headerView.findViewById(R.id.rel_locat);
        RelativeLayout rel_brand_type = (RelativeLayout) headerView.findViewById(R.id.rel_brand_type);
        gasTypeText = (TextView) headerView.findViewById(R.id.tx_gas_type);
        locatText = (TextView) headerView.findViewById(R.id.tx_locat);
        brandTypeText = (TextView) headerView.findViewById(R.id.tx_brand_type);
        lineView = headerView.findViewById(R.id.view_line);
        rel_gas_type.setOnClickListener(this);
        rel_locat.setOnClickListener(this);
        rel_brand_type.setOnClickListener(this);
        // Registered through a static setter so that popup selections call onTypeOrOrderSelected
        // and onBrandSelected here.
        OilPopups.setTypeListener(this);

        loadData();
    }

    private void checkCard() {
        // Posts sys/usecard. Code 200 sets cardOk and loads stations and types; any other code
        // clears cardOk and shows the recharge prompt. A parse error or network failure loads
        // nothing and leaves cardOk as it was.
        ApiClient.postWithDefaults("sys", "usecard", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        cardOk = true;
                        loadStations();
                        loadOilTypes();
                    } else {
                        cardOk = false;
                        showRechargeDialog(context, getString(R.string.user_card_no));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int i) {

            }
        });
    }


    /**
     * A fresh layout is inflated on every call, but a single dialog instance is created lazily and
     * reused.
     */
    public void showRechargeDialog(Context mContext, String hitString) {

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.act_dialog, null);
        if (rechargeDialog == null) {
            rechargeDialog = new android.app.AlertDialog.Builder(mContext, R.style.mdialog).create();
        }
        rechargeDialog.show();
        Button dialog_ok;
        Button dialog_cancel;
        rechargeDialog.setCanceledOnTouchOutside(false);
        // The custom layout is placed on the window after show(), so it replaces the content that
        // the AlertDialog installs when it is shown.
        rechargeDialog.getWindow().setContentView(layout);
        dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeDialog.dismiss();
            }
        });

        dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeDialog.dismiss();
                // Opens the recharge screen with the boolean extra "hf" set to true.
                Intent intent = new Intent(context, RechargeActivity.class).putExtra("hf", true);
                startActivity(intent);

            }
        });
        TextView dialog_text_about = (TextView) layout.findViewById(R.id.dialog_text_about);
        TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);
        dialog_text.setText(R.string.title);
        dialog_text_about.setText(hitString);

    }

    /**
     * A useGasLimit of exactly "0" skips the card check and loads straight away.
     */
    protected void loadData() {
        // Cached banners are shown before and independently of the card check.
        loadAdCache();
        if (!TextUtils.isEmpty(AppConfig.useGasLimit) && AppConfig.useGasLimit.equals("0")) {
            cardOk = true;
            loadStations();
            loadOilTypes();
        } else {
            // Any other value, including null or empty, goes through the server card check first.
            checkCard();
        }

    }


    private void loadOilTypes() {
        // Posts oil/typelist. Only on code 200 with non-null data are gasTypes and brands
        // replaced; otherwise they keep their earlier values.
        ApiClient.postWithDefaults("oil", "typelist", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        // The response is parsed twice: once as a JSONObject to read "code", then
                        // by Gson into the bean.
                        com.zennoria.yzjapplication.bean.OilType_Bean code = gson.fromJson(response, OilType_Bean.class);
                        OilType_Bean.DataBean data = code.getData();
                        if (data != null) {
                            gasTypes = data.getType();
                            brands = data.getBrand();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int i) {

            }
        });
    }

    private void loadStations() {
        // Builds the request: page and size always; order, type and directly only when non-empty;
        // then coordinates and the joined address.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("each", pageSize + "");
        if (!TextUtils.isEmpty(order)) {
            map.put("order", order);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        if (!TextUtils.isEmpty(directly)) {
            map.put("directly", directly);
        }
        map.put("lat", String.valueOf(userConfig.lat));
        // The "lng" parameter takes its value from userConfig.lnt.
        map.put("lng", String.valueOf(userConfig.lnt));

        // Six address parts joined with no separator, sent only when the result is non-empty.
        String address = userConfig.sheng + userConfig.shi + userConfig.xian + userConfig.zhen + userConfig.street + userConfig.street_no;

        if (!TextUtils.isEmpty(address)) {
            map.put("address", address);
        }
        // Captures the page this request asks for, so the callback chooses between replacing and
        // appending by that value and not by whatever page holds when the response arrives.
        final int requestPage = page;
        ApiClient.postWithParams("oil", "stationlist", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        Gas_Bean gas_bean = gson.fromJson(response, Gas_Bean.class);
                        List<Gas_Bean.DataBean> data = gas_bean.getData();
                        if (data != null && data.size() > 0) {
                            if (requestPage == 1) {
                                stations = data;
                                adapter.setData(stations);
                            } else {
                                stations.addAll(data);
                                // The start index is the new item count minus the rows just added;
                                // for example, 16 rows plus 16 new ones gives 32 − 16 = 16.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - data.size(), data.size());
                            }
                            // A full page means more may exist: 16 rows keep the footer, while 10
                            // rows hide it.
                            if (data.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty first page shows the "no stations" toast, while an empty
                            // later page only hides the footer.
                            if (requestPage == 1) {
                                showToast(getString(R.string.oil_station_no));
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    footerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                // Runs after every parsed or failed-to-parse success response, closing the dialog
                // that filter changes open.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int i) {
                // Rolls back the page that load-more advanced so the next scroll retries it; page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                dismissLoadingDialog();
            }
        });
    }

    private void loadAdCache() {
        // Reads the ad JSON cached under "MAIN_LOGO" and shows its oil_banner list only if it is
        // non-empty; no network request is made here.
        String res = (String) PreferenceUtils.getPreference(context, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(res)) {
            AdBean adBean = gson.fromJson(res, AdBean.class);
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

    private void showBanners(List<Lock_Banner> bannerList) {
        // Rebuilds the three lists from scratch on every call, taking pic1, pic1_url and txt1 from
        // each banner.
        picUrls = new ArrayList<>();
        picLinks = new ArrayList<>();
        picTexts = new ArrayList<>();
        for (Lock_Banner banner : bannerList) {
            picUrls.add(banner.getPic1());
            picLinks.add(banner.getPic1_url());
            picTexts.add(banner.getTxt1());
        }
        if (picUrls.size() > 0) {
            if (adPagerAdapter != null) {
                adPagerAdapter.setData(picUrls, picLinks, picTexts);
                adPagerAdapter.notifyDataSetChanged();
            }
            // Old dots are cleared each time. Dots and auto-rotation are set up only for two or
            // more banners, so a single banner gets neither.
            pointsLayout.removeAllViews();
            if (picUrls.size() > 1) {
                createPoints(picUrls.size());
                if (handler != null) {
                    // The first automatic advance comes 6 seconds after the banners are shown.
                    handler.postDelayed(autoScrollTask, 6 * 1000);
                }
            }
        }
    }

    private void createPoints(int size) {
        // One dot per banner, indexed like the banners, with the first marked selected; each is
        // 40×40 px with 10 px padding.
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(layoutParams);
            pointViews[i] = imageView;
            pointsLayout.addView(imageView);
        }
    }

    /**
     * Advances the pager by one page every 6 seconds unless paused. Removing callbacks before
     * posting leaves exactly one pending copy of this runnable.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                int currentItem = adPager.getCurrentItem();
                // The index only grows; onPageSelected maps it back to a dot with a modulo.
                adPager.setCurrentItem(currentItem + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6 * 1000);
        }
    };

    @Override
    public void onDestroy() {
        // Stops the self-rescheduling loop once the fragment is destroyed.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            } else {
                page = 1;
                loadStations();
                loadOilTypes();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Stays null until createPoints runs; onPageSelected returns early until then.
     */
    private ImageView[] pointViews;

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) {
            return;
        }
        if (picUrls == null || picUrls.size() == 0) {
            return;
        }
        // Maps the pager position to a dot index: with 3 banners, position 7 gives 7 % 3 = 1.
        position = position % picUrls.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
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
    public void onTouchStateChanged(boolean paused) {
        this.paused = paused;
        if (autoScrollTask != null) {
            if (this.paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6 * 1000);
            }
        }
    }

    @Override
    public void onTypeOrOrderSelected() {
        // Reads the current selector labels. The sort label maps oil_order_1 to "0", oil_order_2
        // to "1" and oil_order_3 to "2", and unmatched text leaves order unchanged.
        type = gasTypeText.getText().toString();
        String orderText = locatText.getText().toString();
        if (!TextUtils.isEmpty(orderText)) {
            if (orderText.equals(getString(R.string.oil_order_1))) {
                order = "0";
            } else if (orderText.equals(getString(R.string.oil_order_2))) {
                order = "1";
            } else if (orderText.equals(getString(R.string.oil_order_3))) {
                order = "2";
            }
        }

        // The loading dialog is closed in loadStations' callbacks on both success and failure.
        showLoadingDialog(context, getString(R.string.loading));
        page = 1;
        loadStations();
    }

    @Override
    public void onBrandSelected(int index) {
        // Stores the index as decimal text, for example 2 gives "2", so from now on "directly" is
        // always sent.
        directly = String.valueOf(index);
        showLoadingDialog(context, getString(R.string.loading));
        page = 1;
        loadStations();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_search:
                if (cardOk) {
                    if (TextUtils.isEmpty(userConfig.token)) {
                        navigateToLogin();
                        return;
                    }
                    startActivity(new Intent(context, Gas_station_SearchActivity.class));
                }
                break;
            case R.id.tx_gas_order:
                if (cardOk) {
                    if (TextUtils.isEmpty(userConfig.token)) {
                        navigateToLogin();
                        return;
                    }
                    startActivity(new Intent(context, Gas_Station_Order_Activity.class));
                }
                break;
            case R.id.rel_brand_type:
                if (cardOk) {
                    if (brands != null && brands.size() > 0) {
                        int hight = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 1 / 4;
                        OilPopups.showBrandPopupAlt(context, lineView, brandTypeText, brands, hight);
                    } else {
                        showToast("暂无分类");
                    }
                }
                break;
            case R.id.rel_gas_type:
                if (cardOk) {
                    if (gasTypes != null && gasTypes.size() > 0) {
                        int hight = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 1 / 3;
                        OilPopups.showTypePopupAlt(context, lineView, gasTypeText, gasTypes, hight);
                    } else {
                        showToast("暂无分类");
                    }
                }
                break;
            case R.id.rel_locat:
                if (cardOk) {
                    int hight = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 1 / 4;
                    OilPopups.showOrderPopupAlt(context, lineView, locatText, hight);
                }
                break;
        }
    }
}
