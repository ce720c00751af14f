/*
 * Lists gas stations near a searched location in pages, filtered by oil type, sort order and
 * brand. The location arrives only through a "Gas_Search" broadcast, and until lat and lng are
 * both positive loadStations refuses to query. A page-1 result replaces the list and later pages,
 * requested by the endless scroll listener, are appended, with a footer shown after each full
 * page. loadOilTypes fetches the type and brand choices the header popups need, and the OilPopups
 * callbacks copy the choices into gasType, order and directly and reload from page 1. Every
 * request reads the shared fields page, pageSize, stationList and the filter strings.
 */
package com.zennoria.yzjapplication.gas_station;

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
import com.zennoria.yzjapplication.adapter.GasStation_RecycleAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Gas_Bean;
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

public class Gas_Station_Locat_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OilPopups.BrandListener{

    private Gson gson;
    private SwipeRefreshLayout refreshLayout;
    private HeaderRecyclerView recyclerView;
    private GasStation_RecycleAdapter stationAdapter;
    private View footerView;
    /**
     * Given to the adapter at setup; a page-1 result replaces this field with the response list
     * and hands it to the adapter again, and later pages are appended to that same list.
     */
    private List<Gas_Bean.DataBean> stationList = new ArrayList<>();
    /**
     * page is the 1-based page of the next request; pageSize is sent as "each" and also decides
     * whether the footer is shown.
     */
    private int page = 1, pageSize = 16;
    /**
     * Blocks a second pull-to-refresh until the 1500 ms timer in onRefresh clears it.
     */
    private boolean refreshing;
    private Gas_BroCast searchReceiver;

    /**
     * Defaults send order "1", which onTypeOrOrderSelected produces for the oil_order_2 label, and
     * type "92#"; directly starts empty, so no brand filter is sent until a brand is chosen.
     */
    private String address, order = "1", gasType = "92#", directly = "";
    private float lat, lng;
    private TextView gasTypeView, locatView, brandView;
    private View lineView;

    /**
     * Both stay null until typelist succeeds, and until then the type and brand popups show a
     * toast instead of opening.
     */
    private List<OilType_Bean.DataBean.TypeBean> oilTypes;
    private List<OilType_Bean.DataBean.BrandBean> brands;

    @Override
    protected void initRootView(View view) {
        gson=new Gson();

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recycleview);
        stationAdapter = new GasStation_RecycleAdapter(getActivity());
        stationAdapter.setData(stationList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(stationAdapter);

        View headEmpty = LayoutInflater.from(getActivity()).inflate(R.layout.gas_head_emty, recyclerView, false);
        // The footer starts hidden and is shown only after a page comes back full.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        footerView.setVisibility(View.GONE);
        recyclerView.addHeaderView(headEmpty);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // An existing list moves to the next page; an empty list asks for page 1 again.
                // page is raised before the request, and onFailure lowers it so the next scroll
                // retries the same page.
                if (stationList.size() > 0) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                loadStations();
            }
        });

        RelativeLayout gasTypeLayout = (RelativeLayout) view.findViewById(R.id.rel_gas_type);
        RelativeLayout locatLayout = (RelativeLayout) view.findViewById(R.id.rel_locat);
        RelativeLayout brandLayout = (RelativeLayout) view.findViewById(R.id.rel_brand_type);

        gasTypeView = (TextView) view.findViewById(R.id.tx_gas_type);
        locatView = (TextView) view.findViewById(R.id.tx_locat);
        brandView = (TextView) view.findViewById(R.id.tx_brand_type);
        lineView = view.findViewById(R.id.view_line);

        gasTypeLayout.setOnClickListener(this);
        locatLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);

        // Choices made in the popups come back through onTypeOrOrderSelected and onBrandSelected.
        OilPopups.setBrandListener(this);

        // The receiver is registered before any location is known, so the first station list loads
        // only when a "Gas_Search" broadcast arrives.
        registerSearchReceiver();
        loadOilTypes();
    }

    //注册广播
    private void registerSearchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Gas_Search");
        searchReceiver = new Gas_BroCast();
        // Registered on the host activity and unregistered in onDestroy, so broadcasts reach this
        // fragment only while it exists.
        getActivity().registerReceiver(searchReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (searchReceiver != null) {
            getActivity().unregisterReceiver(searchReceiver);
        }
    }

    public class Gas_BroCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action) && action.equals("Gas_Search")) {
                // Missing extras default to 0f, which loadStations treats as no location and
                // answers with a toast.
                lat = intent.getFloatExtra("lat", 0f);
                lng = intent.getFloatExtra("lng", 0f);
                address = intent.getStringExtra("address");

                showLoadingDialog(getActivity(), getString(R.string.loading));
                page = 1;
                loadStations();
            }
        }
    }

    // 加载油站列表
    private void loadStations(){
        // The loading dialog is dismissed here because callers such as the receiver and the popup
        // callbacks show it before calling.
        if (lat <=0 || lng <= 0 ){
            dismissLoadingDialog();
            showToast(getString(R.string.gas_station_search_locat));
            return;
        }

        // page, each, lat and lng are always sent and the other filters only when non-empty; with
        // the defaults on page 2 this sends page=2, each=16, order=1, type=92#, lat and lng.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("each", String.valueOf(pageSize));

        if (!TextUtils.isEmpty(order)) {
            map.put("order", order);
        }
        if (!TextUtils.isEmpty(gasType)) {
            map.put("type", gasType);
        }
        if (!TextUtils.isEmpty(directly)) {
            map.put("directly", directly);
        }
        map.put("lat", String.valueOf(lat));
        map.put("lng", String.valueOf(lng));
        if (!TextUtils.isEmpty(address)) {
            map.put("address", address);
        }

        ApiClient.postWithParams("oil", "stationlist", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int type) {
                dismissLoadingDialog();
                // Steps back the page advanced by onLoadMore, e.g. a failed page 3 returns page to
                // 2.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        Gas_Bean gasBean = gson.fromJson(json, Gas_Bean.class);
                        List<Gas_Bean.DataBean> beanList = gasBean.getData();
                        if (beanList != null && beanList.size() > 0) {
                            if (page == 1) {
                                stationList = beanList;
                                stationAdapter.setData(stationList);
                            } else {
                                stationList.addAll(beanList);
                                // The inserted range starts at the adapter count minus the new
                                // items, where they were appended; with a count of 32 after adding
                                // 16 it covers positions 16 to 31.
                                stationAdapter.notifyItemRangeInserted(stationAdapter.getItemCount() - beanList.size(), beanList.size());
                            }

                            // 判断是否显示加载更多
                            if (beanList.size() >= pageSize) {
                                // A page of 16 or more items shows the footer; for example 10
                                // items means the last page, so it is hidden.
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);

                            // 从首页刷新更新数据为空
                            if (page == 1 && stationAdapter != null) {
                                stationAdapter.clear();
                                showToast(getString(R.string.oil_station_no));
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        // On 401 only the login screen is opened; the footer and list are left as
                        // they are.
                        navigateToLogin();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    footerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                // Reached after every success-path branch, including the JSON parse error.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Repeated pulls within the 1500 ms window are ignored; offline, the spinner is stopped at
        // once and nothing is loaded.
        if (refreshing) {
            return;
        }
        refreshing = true;

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }

        page = 1;
        loadStations();
        loadOilTypes();

        // The spinner stops after a fixed 1500 ms whether or not the requests have finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新完后调用该方法结束刷新
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }

    // 获取分类标签
    private void loadOilTypes() {
        // Fetches the oil types and brands shown in the popups; a failure or non-200 code leaves
        // the previous lists unchanged.
        ApiClient.postWithDefaults("oil", "typelist", new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, Exception e, int type) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        OilType_Bean oilType_bean = gson.fromJson(json, OilType_Bean.class);
                        OilType_Bean.DataBean data = oilType_bean.getData();
                        if (data != null) {
                            oilTypes = data.getType();
                            brands = data.getBrand();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_gas_type:
                if (oilTypes != null && oilTypes.size() > 0) {
                    // The popup height is a fraction of the display height computed left to right
                    // in ints, e.g. 1920 px gives 640 here and 480 for the order and brand popups.
                    int height = (getActivity().getWindowManager().getDefaultDisplay().getHeight())*1/3;
                    OilPopups.showTypePopup(getActivity(), lineView, gasTypeView, oilTypes, height);
                } else {
                    showToast("暂无分类");
                }
                break;
            case R.id.rel_locat:
                int height1 = (getActivity().getWindowManager().getDefaultDisplay().getHeight())*1/4;
                OilPopups.showOrderPopup(getActivity(), lineView, locatView, height1);
                break;
            case R.id.rel_brand_type:
                if (brands != null && brands.size() > 0) {
                    int height2 = (getActivity().getWindowManager().getDefaultDisplay().getHeight())*1/4;
                    OilPopups.showBrandPopup(getActivity(), lineView, brandView, brands, height2);
                } else {
                    showToast("暂无分类");
                }
                break;
        }
    }

    /**
     * Reads the current text of the type and sort views that were handed to the popups; gasType
     * takes that text as is, and an empty text means no type is sent.
     */
    @Override
    public void onTypeOrOrderSelected() {
        gasType = gasTypeView.getText().toString();

        String sort = locatView.getText().toString();
        // The three sort labels map to "0", "1" and "2"; any other text leaves order at its
        // previous value.
        if (!TextUtils.isEmpty(sort)) {
            if (sort.equals(getString(R.string.oil_order_1))) {
                order = "0";
            } else if (sort.equals(getString(R.string.oil_order_2))) {
                order = "1";
            } else if (sort.equals(getString(R.string.oil_order_3))) {
                order = "2";
            }
        }

        showLoadingDialog(getActivity(), getString(R.string.loading));

        page = 1;
        loadStations();
    }

    @Override
    public void onBrandSelected(int pos) {
        // The brand position is sent as a string; even position 0 gives "0", which is non-empty
        // and so is always sent.
        directly = String.valueOf(pos);
        showLoadingDialog(getActivity(), getString(R.string.loading));
        page = 1;
        loadStations();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locat;
    }
}
