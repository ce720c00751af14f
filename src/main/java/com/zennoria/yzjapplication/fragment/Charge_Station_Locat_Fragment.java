/*
 * Shows charging stations near a searched location in a paged list, with pull-to-refresh and
 * loading on scroll. Nothing loads until a "charge_Search" broadcast supplies coordinates.
 * Gas_BroCast stores them, resets page to 1 and calls requestChargeList, which posts page,
 * pageSize, distance, chargeType, lat and lng, then replaces or extends chargeList. Two filter
 * popups are given header text views; onEnabled and onDisabled read those texts back into distance
 * and chargeType and reload from page one. The page field is shared by every path that requests
 * data.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Charge_RecycleAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Charge_List_Bean;
import com.zennoria.yzjapplication.bean.OilType_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.OilPopups;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位放充电站的列表
 */

public class Charge_Station_Locat_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OilPopups.ToggleListenerPrimary {
    private SwipeRefreshLayout swipeRefreshLayout;
    private Gson gson;
    /**
     * Set while a pull-to-refresh is pending, so a second gesture inside the 1.2 second window
     * does not start another request.
     */
    private boolean refreshing;
    private HeaderRecyclerView recyclerView;
    private Charge_RecycleAdapter adapter;
    private Gas_BroCast broadcastReceiver;

    /**
     * Zero until a search broadcast arrives; requestChargeList refuses to run while either
     * coordinate is at or below zero.
     */
    private float latitude, longitude;
    private String address;
    /**
     * When page 1 loads, this is replaced by the server's list and handed to the adapter; later
     * pages are appended to it.
     */
    private List<Charge_List_Bean.DataBean> chargeList = new ArrayList<>();
    /**
     * Page number sent to the server. Searches, refreshes and filter changes reset it to 1, and
     * loading on scroll raises it.
     */
    private int page = 1;
    /**
     * Sent as pageSize. A response with at least this many items is taken to mean more pages may
     * follow, which shows the footer.
     */
    private int pageSize = 16;
    private View floatFooterView;
    private List<OilType_Bean.DataBean.BrandBean> brandList;
    /**
     * Of these, requestChargeList sends distance and chargeType. distance starts as the last
     * distance option, and chargeType "1" is the value onDisabled gives the first charge type
     * label.
     */
    private String gasType = "1", oilGrade = "92#", keyword = "", distance = "30km", chargeType = "1";
    private List<String> distanceOptions = new ArrayList<>(), chargeTypeOptions = new ArrayList<>();

    private TextView gasTypeText, locatText, brandTypeText;
    private View lineView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locat_charge;
    }

    @Override
    protected void initRootView(View rootView) {
        gson = new Gson();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        adapter = new Charge_RecycleAdapter(getActivity());
        adapter.setData(chargeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.gas_head_emty, recyclerView, false);
        floatFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        // The footer starts hidden and is shown only after a full page arrives.
        floatFooterView.setVisibility(View.GONE);

        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(floatFooterView);

        // When the list has items, the next page is requested. With an empty list, scrolling
        // restarts from page 1, so an empty screen never asks for page 2.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (chargeList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                requestChargeList();
            }
        });

        RelativeLayout gasTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rel_gas_type);
        RelativeLayout locatLayout = (RelativeLayout) rootView.findViewById(R.id.rel_locat);
        RelativeLayout brandTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rel_brand_type);

        gasTypeText = (TextView) rootView.findViewById(R.id.tx_gas_type);
        locatText = (TextView) rootView.findViewById(R.id.tx_locat);
        brandTypeText = (TextView) rootView.findViewById(R.id.tx_brand_type);
        lineView = rootView.findViewById(R.id.view_line);

        gasTypeLayout.setOnClickListener(this);
        locatLayout.setOnClickListener(this);
        brandTypeLayout.setOnClickListener(this);
        // Registers this fragment for OilPopups' primary toggle callbacks, which this class
        // implements as onEnabled and onDisabled.
        OilPopups.setPrimaryToggleListener(this);

        registerSearchReceiver();

        // Fixed distance choices for the distance popup; onEnabled sends whatever text gasTypeText
        // holds as the distance parameter.
        distanceOptions.add("1km");
        distanceOptions.add("3km");
        distanceOptions.add("5km");
        distanceOptions.add("10km");
        distanceOptions.add("15km");
        distanceOptions.add("20km");
        distanceOptions.add("30km");

        // Two charge type labels. onDisabled maps text equal to the first one to chargeType "1"
        // and any other text to "2".
        chargeTypeOptions.add(getString(R.string.charge_kc));
        chargeTypeOptions.add(getString(R.string.charge_mc));
    }

    private void registerSearchReceiver() { //注册一个广播接收搜索之后发送的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("charge_Search");
        // The receiver is kept in a field so onDestroy can unregister it from the activity.
        broadcastReceiver = new Charge_Station_Locat_Fragment.Gas_BroCast();
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    public class Gas_BroCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("charge_Search")) {
                // Missing extras default to 0, which makes requestChargeList stop with a toast
                // instead of querying. For example, an intent without "lat" never reaches the
                // server.
                latitude = intent.getFloatExtra("lat", 0);
                longitude = intent.getFloatExtra("lng", 0);
                address = intent.getStringExtra("address");

                showLoadingDialog(getActivity(), getString(R.string.loading));
                // A new location restarts at page 1, so the response replaces the list rather than
                // being appended to it.
                page = 1;
                requestChargeList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    private void requestChargeList() {//定位之后再请求
        // This also covers the state before any search, since both coordinates start at 0. The
        // loading dialog opened by callers is dismissed here because no callback will run to close
        // it.
        if (latitude <= 0 || longitude <= 0) {
            dismissLoadingDialog();
            showToast(getString(R.string.charge_station_search_locat));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        if (!TextUtils.isEmpty(distance)) {
            params.put("distance", distance);
        }

        if (!TextUtils.isEmpty(chargeType)) {
            params.put("chargeType", chargeType);
        }

        params.put("lat", String.valueOf(latitude));
        params.put("lng", String.valueOf(longitude));

        ApiClient.postWithParams("phone-charge", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Only code 200 is parsed into beans. Any other code, or a JSON error, just
                    // hides the footer and leaves the list as it was.
                    if (code == 200) {
                        Charge_List_Bean mCharge_list_bean = gson.fromJson(result, Charge_List_Bean.class);
                        List<Charge_List_Bean.DataBean> mList = mCharge_list_bean.getData();

                        if (mList != null && mList.size() > 0) {
                            if (page == 1) {
                                // Page 1 swaps in the server's list itself, dropping whatever was
                                // shown before.
                                chargeList = mList;
                                adapter.setData(chargeList);
                            } else {
                                chargeList.addAll(mList);
                                // The insertion start is the adapter's item count minus the batch
                                // size. For example, a count of 32 after appending 16 items
                                // notifies 16 inserted rows starting at position 16.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - mList.size(), mList.size());
                            }

                            // With pageSize 16, a batch of 16 shows the footer and a batch of 10
                            // hides it as the last page.
                            if (mList.size() >= pageSize) {
                                floatFooterView.setVisibility(View.VISIBLE);
                            } else {
                                floatFooterView.setVisibility(View.GONE);
                            }
                        } else {//请求成功，但数据源为空
                            // An empty first page clears the adapter and tells the user no station
                            // was found; an empty later page only hides the footer.
                            if (page == 1) {
                                adapter.clear();

                                showToast(getString(R.string.charge_station_no));
                            }

                            floatFooterView.setVisibility(View.GONE);
                        }
                    } else {
                        floatFooterView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    floatFooterView.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                // Runs after every successful HTTP callback, whatever the code, so the dialog
                // opened by a search or filter change closes.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call request, Exception e, int statusCode) {
                // On failure only the dialog closes; page and the list keep their values.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The flag stops refreshes from overlapping. Without network, the spinner is stopped at
        // once and the flag cleared.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            page = 1;
            requestChargeList();
            // The spinner stops after a fixed 1200 ms, independent of when the request finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1200);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_gas_type://距离
                // This popup is a third of the display height, e.g. 640 px on a 1920 px display.
                // The other two popups use a quarter, 480 px on the same display.
                int h1 = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int distancePopupHeight = h1 * 1 / 3;

                OilPopups.showFilterPopup(getActivity(), lineView, gasTypeText, distanceOptions, distancePopupHeight, true);

                break;
            case R.id.rel_locat://充电类型
                int h2 = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int chargeTypePopupHeight = h2 * 1 / 4;

                OilPopups.showFilterPopup(getActivity(), lineView, locatText, chargeTypeOptions, chargeTypePopupHeight, false);

                break;
            case R.id.rel_brand_type://品牌
                // The brand popup needs a non-empty brandList; when it is null or empty, a toast
                // is shown instead.
                if (null != brandList && brandList.size() > 0) {
                    int h3 = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int brandPopupHeight = h3 * 1 / 4;

                    OilPopups.showBrandPopup(getActivity(), lineView, brandTypeText, brandList, brandPopupHeight);
                } else {
                    showToast("暂无分类");
                }

                break;
        }
    }

    /**
     * Reads the distance from gasTypeText, the view passed to the distance popup, and reloads from
     * page 1 with it under a loading dialog.
     */
    @Override
    public void onEnabled() {
        //距离
        distance = gasTypeText.getText().toString();

        showLoadingDialog(getActivity(), getString(R.string.loading));
        page = 1;
        requestChargeList();
    }

    /**
     * Sets chargeType from the text in locatText, the view passed to the charge type popup, then
     * reloads from page 1.
     */
    @Override
    public void onDisabled() {
        //充电类型
        if (locatText.getText().toString().equals(getString(R.string.charge_kc))) {
            chargeType = "1";
        } else {
            chargeType = "2";
        }

        showLoadingDialog(getActivity(), getString(R.string.loading));
        page = 1;
        requestChargeList();
    }
}
