/*
 * Lists orders page by page from the "agent"/"order" endpoint into an OrderAdapter, with filters
 * taken from three places: the "type_code" argument sets the status, the "tk_val" argument sets
 * the order type, and a "search_data" broadcast supplies phone and time range. loadOrders builds
 * every request from the shared page and filter fields. onLoadMore advances the page and appends.
 * A search resets to page 1 and replaces the rows. The receiver is registered in onCreate and
 * unregistered in onDestroy through the host activity.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.New_OrderBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SJ_Order_NewFrag extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {

    private LoadListView listView;

    private int typeCode;
    private OrderAdapter adapter;
    private UserConfig userConfig;

    //参数
    private int page = 1, pageSize = 16;
    /**
     * Sent as the "type" parameter; initRootView overwrites it from type_code, and the default "3"
     * stays for type_code 0 or any code outside 0 to 3.
     */
    private String status = "3";
    /**
     * Sent as "order_type"; loadOrders rewrites it from argValue and keeps "1" when argValue is
     * empty or not "2", "3" or "4".
     */
    private String orderType = "1";
    private String startTime = "", endTime = "", phone = "";//开始时间/结束时间/电话号码
    /**
     * Read from the "tk_val" argument in getLayoutId; only the values "2", "3" and "4" change
     * orderType.
     */
    private String argValue;
    private Gson gson;
    private OrderBro receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerOrderReceiver();
    }

    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_data");
        filter.addAction("ORDER_UPDATE");
        receiver = new OrderBro();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();

        Bundle data = getArguments();
        if (data != null) {
            argValue = data.getString("tk_val");
        }
        return R.layout.order_detail;
    }

    @Override
    protected void initRootView(View rootView) {
        Bundle data = getArguments();
        if (data != null) {
            typeCode = data.getInt("type_code");
        }
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setInterface(this);
        // Maps type_code to the status string: 0 to "3", 1 to "1", 2 to "2", 3 to "0"; any other
        // code keeps the current status.
        switch (typeCode) {
            case 0:
                status = "3";
                break;
            case 1:
                status = "1";
                break;
            case 2:
                status = "2";
                break;
            case 3:
                status = "0";
                break;
        }
        loadOrders();
    }


    /**
     * Relies on userConfig and gson having been set in getLayoutId, and reads page plus every
     * filter field at call time, so callers set those fields before calling.
     */
    private void loadOrders() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // "2" is sent only when user_type is exactly "2"; every other user type sends "3".
        params.put("apuiser_type", userConfig.user_type.equals("2") ? "2" : "3");

        if (!TextUtils.isEmpty(status)) {
            params.put("type", status);
        }
        if (!TextUtils.isEmpty(argValue)) {
            if (argValue.equals("2")) {
                orderType = "1";
            } else if (argValue.equals("3")) {
                orderType = "2";
            } else if (argValue.equals("4")) {
                orderType = "3";
            }
        }
        if (!TextUtils.isEmpty(orderType)) {
            params.put("order_type", orderType);
        }


        // Blank or null filters, including extras missing from a search broadcast, are left out of
        // the request entirely.
        if (!TextUtils.isEmpty(startTime)) {
            params.put("s_time", String.valueOf(startTime));
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("e_time", String.valueOf(endTime));
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("mobile", String.valueOf(phone));
        }

        ApiClient.postWithParams("agent", "order", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String content) {
                // Reset first so the list can fire onLoadMore again whatever the body holds.
                listView.resetLoading();

                try {
                    New_OrderBean bean = gson.fromJson(content, New_OrderBean.class);
                    New_OrderBean.DataBeanX data = bean.getData();
                    if (data != null) {
                        List<New_OrderBean.DataBeanX.DataBean> orders = data.getData();
                        if (orders != null && orders.size() > 0) {
                            // Page 1 replaces the rows (first load or new search); later pages
                            // append, e.g. page 3 adds up to 16 rows below the 32 already shown.
                            if (page == 1) {
                                adapter.setOrders(orders);
                            } else {
                                adapter.addOrders(orders);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears old rows so a search with no matches
                            // shows nothing; an empty later page leaves the list as it is.
                            if (page == 1) {
                                adapter.clear();
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Placed after the try/catch, so the dialog closes even when parsing throws.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listView.resetLoading();
                dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onLoadMore() {
        // Advanced before loading, so the request asks for the next page.
        page++;
        loadOrders();
    }


    public class OrderBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Only search_data is acted on; it replaces all three filters and restarts from
                // page 1 so new results are not appended to the previous search.
                if (action.equals("search_data")) {
                    phone = intent.getStringExtra("phone");
                    startTime = intent.getStringExtra("s_time");
                    endTime = intent.getStringExtra("e_time");
                    page = 1;
                    loadOrders();
                }
            }
        }
    }
}
