/*
 * Lists the orders for one status tab, page by page, inside the tabbed order host. The host passes
 * "type_code" (the tab position) and "ctime" (the time filter). initRootView turns the tab
 * position into a status code, chooses "fans" or "my" from the user config, loads page 1 and
 * registers a receiver. Each request goes through ApiClient to "account"/"order" and shows a
 * loading dialog until the reply or failure arrives. onLoadMore fetches the next page, and an
 * "ORDER_UPDATE" broadcast swaps the order type and reloads from page 1.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.New_OrderBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DesEncryptor;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class My_Order_DetailFrag extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {

    private int tabCode;
    private LoadListView listView;
    private OrderAdapter orderAdapter;
    private OrderBro orderReceiver;

    private int currentPage = 1;
    private int pageSize = 16;
    /**
     * Defaults: status "3" (the same as tab position 0), no time filter, the user's own orders,
     * and order type "1".
     */
    private String statusType = "3", timeFilter = "", ownerType = "my", orderType = "1";

    private UserConfig userConfig;
    private Gson gson;

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.order_detail;
    }

    @Override
    protected void initRootView(View v) {
        Bundle arg = getArguments();
        if (arg != null) {
            tabCode = arg.getInt("type_code");
            timeFilter = arg.getString("ctime");
        }
        listView = (LoadListView) v.findViewById(R.id.load_listview);
        orderAdapter = new OrderAdapter(getActivity());
        listView.setAdapter(orderAdapter);
        listView.setInterface(this);

        // Tab positions map to status codes 0 to "3", 1 to "1", 2 to "2" and 3 to "0"; any other
        // value keeps the default "3".
        switch (tabCode) {
            case 0:
                statusType = "3";
                break;
            case 1:
                statusType = "1";
                break;
            case 2:
                statusType = "2";
                break;
            case 3:
                statusType = "0";
                break;
        }

        if (userConfig.isFans_order) {
            ownerType = "fans";
        } else {
            ownerType = "my";
        }

        loadOrders();
        registerOrderReceiver();
    }

    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ORDER_UPDATE");
        orderReceiver = new OrderBro();
        getActivity().registerReceiver(orderReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderReceiver != null) {
            getActivity().unregisterReceiver(orderReceiver);
        }
    }

    private void loadOrders() {
        // Shown for every page, including load-more pages, and dismissed in both callbacks.
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(currentPage));
        param.put("pagesize", String.valueOf(pageSize));
        // Built the same way as the host's summary sign, from "account,order," plus the shared
        // key.
        param.put("sign", DesEncryptor.encrypt("account,order," + Configure.sign_key));
        // Empty filters are left out of the request instead of being sent as empty strings.
        if (!TextUtils.isEmpty(statusType)) {
            param.put("type", statusType);
        }
        if (!TextUtils.isEmpty(timeFilter)) {
            param.put("ctime", timeFilter);
        }
        if (!TextUtils.isEmpty(ownerType)) {
            param.put("otype", ownerType); //订单类型:my-我的订单；fans-粉丝订单
        }
        if (!TextUtils.isEmpty(orderType)) {
            param.put("order_type", orderType);
        }

        ApiClient.postWithParams("account", "order", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                // A failure leaves currentPage where onLoadMore set it.
                listView.resetLoading();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                listView.resetLoading();
                try {
                    New_OrderBean orderBean = gson.fromJson(result, New_OrderBean.class);
                    // Rows are taken from data whatever the reply code is; a null data object
                    // leaves the list unchanged.
                    New_OrderBean.DataBeanX data = orderBean.getData();
                    if (data != null) {
                        List<New_OrderBean.DataBeanX.DataBean> orders = data.getData();
                        // A non-empty page 1 replaces the rows and later pages append; an empty
                        // page 1 clears the list, while an empty later page leaves it as it is.
                        if (orders != null && orders.size() > 0) {
                            if (currentPage == 1) {
                                orderAdapter.setOrders(orders);
                            } else {
                                orderAdapter.addOrders(orders);
                            }
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            if (currentPage == 1) {
                                orderAdapter.clear();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Dismissed after the catch, so a parse error still hides the dialog.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        loadOrders();
    }

    public class OrderBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getAction();
            if (!TextUtils.isEmpty(type) && type.equals("ORDER_UPDATE")) {
                orderType = intent.getStringExtra("order_type");
                // Back to page 1 so that the reload replaces the rows loaded under the old order
                // type.
                currentPage = 1;
                loadOrders();
            }
        }
    }
}
