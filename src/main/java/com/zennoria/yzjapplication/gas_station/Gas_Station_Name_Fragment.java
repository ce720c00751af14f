/*
 * Shows the gas stations that match a name typed elsewhere, in a paged list with pull-to-refresh
 * and load-more. The name arrives by broadcast. Each change of name, sort order, oil type or brand
 * resets to page 1 and calls loadStations. loadStations posts the filters, the user's position and
 * their address to "oil"/"stationlist". Page 1 replaces the list and later pages are appended. The
 * fields page, searchName and gasStations are shared by the scroll listener, the popup callbacks,
 * the receiver and the network callbacks. The oil types and brands come from a separate "typelist"
 * request, which runs in initView and on refresh. The type and brand popups open only after that
 * request has filled them.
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
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.OilSortPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gas_Station_Name_Fragment: 加油站名称搜索界面
 *
 * 该类作为一个 Fragment，实现通过油站名称查询加油站的功能。用户可以输入加油站名称进行搜索，
 * 并根据返回的列表展示附近的加油站信息。采用 RecyclerView 展示数据，并提供下拉刷新和加载更多的功能。
 *
 * 成员变量说明：
 * - refreshLayout: 下拉刷新的容器
 * - recyclerView: HeaderRecyclerView 用于展示加油站列表，支持头部和底部视图
 * - adapter: 加油站列表适配器，显示加油站的基本信息
 * - footerView: 加载更多时显示的提示视图
 * - receiver: 广播接收器，用于接收搜索加油站名称的广播
 * - searchName: 用于保存用户输入的加油站名称
 * - gson: 用于解析 JSON 数据
 * - refreshing: 标志当前是否正在刷新数据
 * - oilTypes: 存储油品类型的列表
 * - brands: 存储加油站品牌的列表
 * - gasTypeText: 显示油品类型的文本框
 * - locatText: 显示位置排序方式的文本框
 * - brandTypeText: 显示加油站品牌类型的文本框
 * - lineView: 分隔线视图
 * - userConfig: 用户配置对象，包含用户的位置信息
 * - gasStations: 存储加油站列表
 * - page: 当前页码，用于分页加载数据
 * - pageSize: 每页显示的最大条数
 * - order: 排序方式
 * - oilType: 当前选择的油品类型
 * - directFilter: 当前选择的加油站品牌过滤条件
 *
 * 主要功能：
 * 1. 初始化 RecyclerView 和相关的下拉刷新功能
 * 2. 注册广播，监听加油站名称输入
 * 3. 提供加油站搜索功能，并根据搜索结果动态加载更多页数据
 * 4. 通过弹出窗提供不同排序方式、油品类型和品牌筛选
 * 5. 实现加载更多、刷新、数据列表更新等功能
 *
 * 注意事项：
 * - 广播机制用于通信，确保在用户输入后及时更新加油站信息
 */
public class Gas_Station_Name_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        OilSortPopup.SortListener {
    private View footerView;
    private SwipeRefreshLayout refreshLayout;
    private HeaderRecyclerView recyclerView;
    private GasStation_RecycleAdapter adapter;
    private Gson gson;
    private boolean refreshing;

    private List<OilType_Bean.DataBean.TypeBean> oilTypes;
    private List<OilType_Bean.DataBean.BrandBean> brands;
    private TextView gasTypeText, locatText ,brandTypeText;
    private View lineView;
    private UserConfig userConfig;
    /**
     * Registered on the host activity in initView and unregistered from it in onDestroy.
     */
    private Gas_BroCast receiver;
    // 加油站列表数据
    private List<Gas_Bean.DataBean> gasStations = new ArrayList<>();
    /**
     * One-based page number. Load-more increments it, every new search resets it to 1, and a
     * failed request rolls it back.
     */
    private int page = 1;
    /**
     * Sent as "each". A response with at least this many rows is taken to mean more pages may
     * follow.
     */
    private int pageSize = 16;
    private String order = "1"; // 默认排序方式
    private String oilType = "92#"; // 默认油品类型
    private String directFilter = ""; // 品牌过滤
    /**
     * Null until the first broadcast arrives; loadStations refuses to send a request while it is
     * empty.
     */
    private String searchName;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locat;
    }





    @Override
    protected void initView(View view) {
        gson = new Gson();
        userConfig = UserConfig.instance();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recycleview);
        adapter = new GasStation_RecycleAdapter(getActivity());
        adapter.setData(gasStations);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        View view_head = LayoutInflater.from(getActivity()).inflate(R.layout.gas_head_emty, recyclerView, false);
        // The footer stays hidden until a full page arrives.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        footerView.setVisibility(View.GONE);
        recyclerView.addHeaderView(view_head);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With an empty list, load-more starts again from page 1 instead of asking for
                // page 2 of nothing.
                if (gasStations.size() > 0) {
                    page ++;
                } else {
                    page = 1;
                }
                loadStations();
            }

        });

        RelativeLayout rel_gas_type = (RelativeLayout) view.findViewById(R.id.rel_gas_type);
        RelativeLayout rel_locat = (RelativeLayout) view.findViewById(R.id.rel_locat);
        RelativeLayout rel_brand_type = (RelativeLayout) view.findViewById(R.id.rel_brand_type);
        gasTypeText = (TextView) view.findViewById(R.id.tx_gas_type);
        locatText = (TextView) view.findViewById(R.id.tx_locat);
        brandTypeText = (TextView) view.findViewById(R.id.tx_brand_type) ;
        lineView = view.findViewById(R.id.view_line);
        rel_gas_type.setOnClickListener(this);
        rel_locat.setOnClickListener(this);
        rel_brand_type.setOnClickListener(this);
        // Makes this fragment the receiver of onSelected and onBrandSelected when an OilSortPopup
        // choice is made.
        OilSortPopup.setListener(this);

        registerBroadcast();

        // Fills oilTypes and brands, which onClick needs before it will open the type or brand
        // popup.
        loadOilTypes();
    }

    /**
     * 注册广播接收器，用于接收加油站名称搜索的广播
     */
    private void registerBroadcast(){
        // 注册加油站名称搜索广播
        IntentFilter filterLo = new IntentFilter();
        // Must match the action that Gas_station_SearchActivity.sendNameBroadcast uses, or no
        // search ever reaches this fragment.
        filterLo.addAction("Gas_Search_Name");
        this.receiver = new Gas_BroCast();
        // The receiver is registered on the activity rather than the fragment, so onDestroy must
        // unregister it through getActivity() as well.
        getActivity().registerReceiver(receiver, filterLo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // 取消注册广播接收器
            getActivity().unregisterReceiver(receiver);
        }
    }


    /**
     * 加载加油站信息
     */
    private void loadStations() {
        // Callers open a loading dialog before calling, so this early exit closes it again and
        // shows the search hint instead of sending a request.
        if (TextUtils.isEmpty(searchName)) {
            dismissLoadingDialog();
            showToast(getString(R.string.gas_station_search));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The server reads the page size under the key "each".
        map.put("page", String.valueOf(page));
        map.put("each", String.valueOf(pageSize));

        // Each optional filter is omitted while empty. directFilter starts as "", so no brand
        // filter is sent until a brand is picked.
        if (!TextUtils.isEmpty(order)) {
            map.put("order", order); // 设置排序方式
        }
        if (!TextUtils.isEmpty(oilType)) {
            map.put("type", oilType); // 设置油品类型
        }
        if (!TextUtils.isEmpty(directFilter)) {
            map.put("directly", directFilter); // 品牌过滤
        }

        map.put("lat", String.valueOf(userConfig.lat));
        map.put("lng", String.valueOf(userConfig.lnt));
        // The address parts are joined without separators, for example province + city + district
        // + town + street + number. The result is sent only when it is non-empty.
        String address = userConfig.sheng + userConfig.shi + userConfig.xian + userConfig.zhen + userConfig.street + userConfig.street_no;
        if (!TextUtils.isEmpty(address)) {
            map.put("address", address); // 设置地址信息
        }
        if (!TextUtils.isEmpty(searchName)) {
            map.put("name", searchName);
        }

        ApiClient.postWithParams("oil", "stationlist", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e,int id) {
                dismissLoadingDialog();
                // Rolls back the increment that load-more made, so the next scroll asks for the
                // same page again. For example, a failed page 3 leaves page at 2, and the next
                // onLoadMore asks for 3 again; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 updates the list; 401 sends the user to login, and any other
                    // code just hides the footer.
                    if (jsonObject.getInt("code") == 200) {
                        Gas_Bean gasBean = gson.fromJson(response, Gas_Bean.class);
                        List<Gas_Bean.DataBean> stations = gasBean.getData();

                        if (stations != null && stations.size() > 0) {
                            if (page == 1) {
                                // The first page replaces the old results entirely, so the results
                                // of a new search never mix with the previous name's results.
                                gasStations = stations;
                                adapter.setData(gasStations);
                            } else {
                                gasStations.addAll(stations);
                                // Insert position is the new item count minus the appended rows.
                                // For example, 16 shown plus 16 new gives a count of 32, so 16
                                // rows are inserted starting at position 16.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - stations.size(), stations.size());
                            }
                            // A full page of 16 or more rows shows the footer because more may
                            // follow; a short page, such as 9 rows, hides it.
                            if (stations.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                            // An empty first page clears the list and shows the no-station toast.
                            // An empty later page only hides the footer and keeps the rows already
                            // loaded.
                            if (page == 1) {
                                if (adapter!=null){
                                    adapter.clear();
                                    showToast(getString(R.string.oil_station_no));

                                }

                            }
                        }
                    } else if(jsonObject.getInt("code") == 401) {
                        navigateToLogin();

                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    footerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                // Reached after every code branch and after a JSON parse error, including 401, so
                // the loading dialog is closed on all of them.
                dismissLoadingDialog();
            }
        });

    }
    @Override
    public void onRefresh() {
        // The flag stops a second pull from starting a refresh while one is pending.
        if (!refreshing) {
            refreshing = true;

            // Without a network the spinner is stopped at once and nothing is requested.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            page = 1;
            loadStations();
            // Oil types and brands are reloaded too, so popups that found no data before can open
            // after a refresh.
            loadOilTypes();
            // The spinner and the flag are cleared after a fixed 1500 ms, not when the responses
            // arrive.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * Failures are ignored, so oilTypes and brands keep their previous values. If the first
     * request fails they stay null, and the popups show only the no-category toast.
     */
    private void loadOilTypes() {
        ApiClient.postWithDefaults("oil", "typelist", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e,int id) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        OilType_Bean oilType_bean = gson.fromJson(response, OilType_Bean.class);
                        OilType_Bean.DataBean dataBean = oilType_bean.getData();
                        if (dataBean != null) {
                            oilTypes = dataBean.getType();
                            brands = dataBean.getBrand();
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
                    // The type popup is one third of the display height, for example 640 px on a
                    // 1920 px display.
                    int heit = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 1 / 3;
                    OilSortPopup.showTypePopup(getActivity(), lineView, gasTypeText, oilTypes, heit);
                } else {
                    showToast("暂无分类");
                }

                break;
            case R.id.rel_locat:
                // The sort popup needs no loaded data, so it always opens; its height is a quarter
                // of the display, for example 480 px on 1920 px.
                int heits = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 1 / 4;
                OilSortPopup.showSortPopup(getActivity(), lineView, locatText, heits);
                break;
            case R.id.rel_brand_type:
                if (brands != null && brands.size() > 0) {
                    int heitsq = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 1 / 4;
                    OilSortPopup.showBrandPopup(getActivity(), lineView, brandTypeText, brands, heitsq);
                }else {
                    showToast("暂无分类");
                }


                break;
        }
    }

    @Override
    public void onSelected() {
        // Reads back the labels the popup wrote into the TextViews. The oil type label is sent as
        // it is, and the sort label maps oil_order_1 to "0", oil_order_2 to "1" (the default) and
        // oil_order_3 to "2". An unmatched label keeps the previous order.
        oilType = gasTypeText.getText().toString();
        String label = locatText.getText().toString();
        if (!TextUtils.isEmpty(label)) {
            if (label.equals(getString(R.string.oil_order_1))) {
                order = "0";
            } else if (label.equals(getString(R.string.oil_order_2))) {
                order = "1";
            } else if (label.equals(getString(R.string.oil_order_3))) {
                order = "2";
            }
        }
        showLoadingDialog(getActivity(),getString(R.string.loading));
        page = 1;
        loadStations();
    }

    @Override
    public void onBrandSelected(int position) {
        // The brand's list position is sent as text under "directly", for example position 2
        // becomes "2". From then on the brand filter is never empty again.
        directFilter = String.valueOf(position);
        showLoadingDialog(getActivity(),getString(R.string.loading));
        page = 1;
        loadStations();
    }

    /**
     * An inner, non-static class, so onReceive can write searchName and page on the fragment
     * directly.
     */
    public class Gas_BroCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("Gas_Search_Name")) {
                    // If the intent has no "name" extra, searchName becomes null, and loadStations
                    // shows the search hint instead of querying.
                    searchName = intent.getStringExtra("name");
                    showLoadingDialog(getActivity(),getString(R.string.loading));
                    page = 1;
                    loadStations();
                }

            }

        }
    }

}
