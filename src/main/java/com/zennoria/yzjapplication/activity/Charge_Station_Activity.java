/*
 * Charging-station list screen: a banner pager in the list header, a paged station list filtered
 * by distance and charge type, and buttons for search, charging orders and QR-code scanning.
 * loadStations is the single loader; the first load, pull-to-refresh, endless scroll and both
 * filter callbacks all set page and then call it. Banners come only from the JSON cached under
 * "MAIN_LOGO"; showBanners fills the pager, builds the page dots and starts autoScrollTask on
 * handler. onTouchStateChanged pauses and resumes the task, and onDestroy removes it. Order lookup
 * and scanned codes are posted to the "phone-charge" API; a returned URL opens in WebActivity.
 */
package com.zennoria.yzjapplication.activity;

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
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Charge_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Charge_List_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.OilFilterPopup;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge_Station_Activity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener, OilFilterPopup.FilterListener {

    private Charge_Station_Activity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Guards onRefresh against overlapping refreshes; it is cleared by the network check or by the
     * 1500 ms delayed reset.
     */
    private boolean refreshing;
    private HeaderRecyclerView recycleView;
    private Charge_RecycleAdapter adapter;
    private View footerView;
    private MyAd_ViewPager adPager;
    private LinearLayout pointContainer;
    private Space_PagerAdapter adPagerAdapter;
    private boolean autoScrollPaused;
    private ImageView[] pointViews;
    private ArrayList<String> picUrls, linkUrls, bannerTexts;
    private UserConfig userConfig;
    private int page = 1;
    private int pageSize = 16;
    private List<Charge_List_Bean.DataBean> dataList = new ArrayList<>();
    /**
     * Default filters sent with each list request: distance "30km" and chargeType "1", the type
     * matching the first entry of list_types.
     */
    private String distance = "30km";
    private String chargeType = "1";
    private TextView tx_gas_type,tx_locat;
    private View view_line;
    /**
     * Options for the two filter popups: list holds the distances and list_types the two
     * charge-type labels.
     */
    private List<String> list=new ArrayList<>();
    private List<String> list_types=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.charge_station_lay;
    }

    @Override
    protected void initViews() {
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);
        RelativeLayout rel_search = getView(R.id.rel_search);
        rel_search.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        TextView tx_gas_order = getView(R.id.tx_gas_order);
        tx_gas_order.setOnClickListener(this);
        RelativeLayout rel_sm = getView(R.id.rel_sm);
        rel_sm.setOnClickListener(this);
        recycleView = (HeaderRecyclerView) getView(R.id.recycleview);
        adapter = new Charge_RecycleAdapter(activity);
        adapter.setData(dataList);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(manager);
        recycleView.setFocusable(false);
        recycleView.setHasFixedSize(true);
        recycleView.setAdapter(adapter);
        View headView = LayoutInflater.from(activity).inflate(R.layout.charge_head, recycleView, false);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recycleView, false);
        recycleView.addHeaderView(headView);
        recycleView.addFooterView(footerView);
        // When the list scrolls to its end, the next page is requested; if dataList is still empty
        // it requests page 1 again instead.
        recycleView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With 16 rows loaded on page 1 this asks for page 2; with none loaded page stays
                // 1.
                if(dataList.size()>0){
                    page++;
                }else{
                    page=1;
                }
                loadStations();
            }
        });
        adPager = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        pointContainer = (LinearLayout) headView.findViewById(R.id.ll_tag);
        adPagerAdapter = new Space_PagerAdapter(activity);
        adPager.setAdapter(adPagerAdapter);
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);
        RelativeLayout rel_gas_type = (RelativeLayout) headView.findViewById(R.id.rel_gas_type);
        RelativeLayout rel_locat = (RelativeLayout) headView.findViewById(R.id.rel_locat);
        RelativeLayout rel_brand_type = (RelativeLayout) headView.findViewById(R.id.rel_brand_type);
        tx_gas_type = (TextView) headView.findViewById(R.id.tx_gas_type);
        tx_locat = (TextView) headView.findViewById(R.id.tx_locat);
        view_line = headView.findViewById(R.id.view_line);
        rel_gas_type.setOnClickListener(this);
        rel_locat.setOnClickListener(this);
        rel_brand_type.setOnClickListener(this);
        // Distance labels are sent as the "distance" parameter exactly as shown, for example
        // "10km".
        list.add("1km");
        list.add("3km");
        list.add("5km");
        list.add("10km");
        list.add("15km");
        list.add("20km");
        list.add("30km");
        // onSelected compares the chosen label with charge_kc to pick chargeType, so the order of
        // these two entries matters.
        list_types.add(getString(R.string.charge_kc));
        list_types.add(getString(R.string.charge_mc));
        // The filter listener is registered statically on OilFilterPopup; onAltSelected and
        // onSelected receive the picks.
        OilFilterPopup.setFilterListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Cached banners are shown first, without waiting on the network, then page 1 of the
        // station list is requested.
        showCachedBanners();
        loadStations();
    }

    /**
     * Sends page, pageSize, the non-empty filters and the user's coordinates from userConfig.lat
     * and userConfig.lnt.
     */
    private void loadStations() {
        HashMap<String,String> parms = new HashMap<>();
        parms.put("page",String.valueOf(page));
        parms.put("pageSize",String.valueOf(pageSize));
        if(!TextUtils.isEmpty(distance)){
            parms.put("distance",distance);
        }
        if(!TextUtils.isEmpty(chargeType)){
            parms.put("chargeType",chargeType);
        }
        parms.put("lat",String.valueOf(userConfig.lat));
        parms.put("lng",String.valueOf(userConfig.lnt));
        ApiClient.postWithParams("phone-charge", "list", parms, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getInt("code") == 200){
                        List<Charge_List_Bean.DataBean> data = gson.fromJson(response, Charge_List_Bean.class)
                                .getData();
                        if(data != null && data.size() > 0){
                            // Page 1 swaps in the new list through setData; later pages are
                            // appended and only the new range is announced to the adapter.
                            if (page == 1) {
                                dataList = data;
                                adapter.setData(dataList);
                            } else {
                                int insertStart = adapter.getItemCount();
                                dataList.addAll(data);
                                // The inserted range starts at the item count taken before the
                                // new rows were appended.
                                adapter.notifyItemRangeInserted(insertStart, data.size());
                            }
                            // A full page keeps the footer visible to signal more data: 16 rows
                            // with pageSize 16 shows it, 10 rows hides it.
                            if(data.size() >= pageSize){
                                footerView.setVisibility(View.VISIBLE);
                            }else{
                                footerView.setVisibility(View.GONE);
                            }
                        }else{
                            // An empty first page clears the adapter and shows the no-stations
                            // toast; an empty later page only hides the footer.
                            if(page == 1){
                                adapter.clear();
                                showToast(getString(R.string.charge_station_no));
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    }
                    else if (json.getInt("code") == 401) {
                        // Code 401 logs out and also closes this screen.
                        logout();
                        finish();
                    }else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    footerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }
    private void showCachedBanners() {
        // Reads the cached ad JSON from preferences; an empty string means nothing is cached and
        // the banner area is left unfilled.
        String mainLogo = (String) PreferenceUtils.getPreference(activity, "MAIN_LOGO", "");
        if(!TextUtils.isEmpty(mainLogo)){
            AdBean adBean = gson.fromJson(mainLogo, AdBean.class);
            if(adBean != null){
                AdBean.DataBean data = adBean.getData();
                if(data != null){
                    List<Lock_Banner> index_phone_change = data.getIndex_phone_change();
                    if(index_phone_change != null && index_phone_change.size() > 0){
                        showBanners(index_phone_change);
                    }
                }
            }
        }
    }
    private void showBanners(List<Lock_Banner> bannerList) {
        // Three parallel lists are built with one entry per banner, so picture, link and text
        // share an index.
        picUrls = new ArrayList<>();
        linkUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();
        for (Lock_Banner banner : bannerList) {
            picUrls.add(banner.getPic1());
            linkUrls.add(banner.getPic1_url());
            bannerTexts.add(banner.getTxt1());
        }
        if (picUrls.size() > 0 ) {
            if (adPagerAdapter != null) {
                adPagerAdapter.setData(picUrls, linkUrls, bannerTexts);
                adPagerAdapter.notifyDataSetChanged();
            }
            // Old dots are removed first so repeated calls do not stack them; a single banner gets
            // no dots and no auto-scroll.
            pointContainer.removeAllViews();
            // removeCallbacks before postDelayed keeps only one pending autoScrollTask, the first
            // firing 6000 ms later.
            if (picUrls.size() > 1) {
                createPoints(picUrls.size());
                if (handler != null) {
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }
        }
    }
    private void createPoints(int size) {
        // Dot 0 starts selected, matching the pager's first page; each dot is 40 by 40 pixels with
        // 10 pixels of padding.
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView pointView = new ImageView(activity);
            if (i == 0) {
                pointView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pointView.setImageResource(R.mipmap.page_point_normal);
            }
            pointView.setPadding(10, 10, 10, 10);
            pointView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = pointView;
            pointContainer.addView(pointView);
        }
    }

    /**
     * Moves the pager one page forward every 6000 ms unless a touch has paused it, then
     * reschedules itself.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The next index is not wrapped here; onPageSelected maps it back onto a dot with a
            // modulo.
            if (!autoScrollPaused) {
                int currentPage = adPager.getCurrentItem();
                int mockNextPage = currentPage + 1;
                int realNextPage = mockNextPage;
                adPager.setCurrentItem(realNextPage, true);
            }
            // The task reposts itself even when paused, so it keeps ticking until
            // onTouchStateChanged or onDestroy removes it.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };
    @Override
    public void onDestroy() {
        // Removing the pending task stops the self-reposting loop from running against a destroyed
        // activity.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }
    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_search:
                // Search, orders and scanning all require a token; an empty token calls logout
                // instead.
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    navigateTo(Charge_station_SearchActivity.class);
                }
                break;
            case R.id.tx_gas_order:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    loadOrder();
                }
                break;
            case R.id.rel_sm:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    // Request code 1 is the one onActivityResult checks for the scan result.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rel_gas_type:
                // Popup height is integer math on the display height: 1920 pixels gives 640 here
                // and 480 for the type popup below.
                int height = getWindowManager().getDefaultDisplay().getHeight() * 1 / 3;
                OilFilterPopup.showFilterPopup(activity, view_line, tx_gas_type, list,height,true);
                break;
            case R.id.rel_locat:
                int heights = getWindowManager().getDefaultDisplay().getHeight() * 1 / 4;
                OilFilterPopup.showFilterPopup(activity, view_line, tx_locat, list_types,heights,false);
                break;
            default:
                break;
        }
    }

    private void loadOrder() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("phone-charge", "order", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A 200 with a non-empty "url" opens WebActivity; "data" without "url" shows
                    // charge_order_no; no "data" does nothing; any other code toasts "msg".
                    if(jsonObject.getInt("code") == 200){
                        if(jsonObject.has("data")){
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if(dataJson.has("url")){
                                String url = dataJson.getString("url");
                                if(!TextUtils.isEmpty(url)){
                                    startActivity(new Intent(activity, WebActivity.class)
                                            .putExtra("url",url)
                                            .putExtra("title",getString(R.string.charge_order))
                                    );
                                }
                            }else{
                                showToast(getString(R.string.charge_order_no));
                            }
                        }
                    }else{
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 161 is handled; the scanned text is read from the
        // "qr_scan_result" extra and an empty one shows sm_err.
        if(requestCode == 1 && resultCode == 161){
            Bundle bundle = data.getExtras();
            String url = bundle.getString("qr_scan_result");
            if(!TextUtils.isEmpty(url)){
                showToast(getString(R.string.sm_suc));
                submitQrCode(url);
            }else{
                showToast(getString(R.string.sm_err));
            }
        }
    }

    private void submitQrCode(String url) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String,String> parms = new HashMap<>();
        // The scanned text is sent unchanged as the "code" parameter.
        parms.put("code",url);
        ApiClient.postWithParams("phone-charge", "qrcode", parms, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Code 200 with a non-empty "url" opens WebActivity; code 265 shows a
                    // RechargeDialog built from "data", which a touch outside cannot close.
                    if(json.getInt("code") == 200){
                        if(json.has("data")){
                            JSONObject dataJson = json.getJSONObject("data");
                            if(dataJson.has("url")){
                                String payUrl = dataJson.getString("url");
                                if(!TextUtils.isEmpty(payUrl)){
                                    startActivity(new Intent(activity, WebActivity.class)
                                            .putExtra("url",payUrl)
                                            .putExtra("title",getString(R.string.charge_sm))
                                    );
                                }
                            }
                        }
                    }
                    else if(json.getInt("code") == 265){
                        if(json.has("data")){
                            JSONObject dataJson = json.getJSONObject("data");
                            if(dataJson != null){
                                RechargeDialog rechargeDialog = new RechargeDialog(activity,dataJson);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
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
        // A refresh started while another is pending returns at once and leaves the spinner
        // running.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Offline, the spinner stops immediately and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // Refresh restarts from page 1, so loadStations replaces the list rather than appending.
        page = 1;
        loadStations();
        // The spinner is stopped after a fixed 1500 ms, whether or not the station response has
        // arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) {
            return;
        }
        if (picUrls == null || picUrls.size() == 0) {
            return;
        }
        // The modulo folds any pager index onto a dot: position 7 with 3 banners selects dot 1.
        int realPosition = position % picUrls.size();
        for (int index = 0; index < pointViews.length; index++) {
            if (index == realPosition) {
                pointViews[index].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[index].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouchStateChanged(boolean touched) {
        // A touch removes the pending task; release posts it again with the full 6000 ms delay.
        autoScrollPaused = touched;
        if (autoScrollTask == null) {
            return;
        }
        if (autoScrollPaused) {
            handler.removeCallbacks(autoScrollTask);
        } else {
            handler.postDelayed(autoScrollTask, 6000);
        }
    }

    @Override
    public void onAltSelected() {
        // The distance is whatever text tx_gas_type shows at this point, such as "5km", and the
        // list is reloaded from page 1.
        distance = tx_gas_type.getText().toString();
        showLoadingDialog(activity, getString(R.string.loading));
        page = 1;
        loadStations();
    }

    @Override
    public void onSelected() {
        String s = tx_locat.getText().toString();
        // Any label other than charge_kc, including charge_mc, maps to chargeType "2".
        if(s.equals(getString(R.string.charge_kc))){
            chargeType = "1";
        }else{
            chargeType = "2";
        }
        showLoadingDialog(activity, getString(R.string.loading));
        page = 1;
        loadStations();
    }
}
