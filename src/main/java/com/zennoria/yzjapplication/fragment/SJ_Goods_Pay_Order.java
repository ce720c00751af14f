/*
 * Lists merchant orders of one type, eighteen per page, from "trader/traderorder", with
 * pull-to-refresh, load-more, a tap to open order details and a cancel action. The orders list
 * backs both the adapter and the item click, so a tap at position n opens orders.get(n). page is
 * raised by load-more, lowered on a failed load, and reset to 1 by refresh and by a successful
 * cancel. Cancelling posts the order number to "trader/cancel" behind a loading dialog and, on
 * success, reloads the first page.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Order_Detail_Activity;
import com.zennoria.yzjapplication.adapter.TraderOrderAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Tread_OrderBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Goods_Pay_Order extends BaseLazyFragment
        implements SwipeRefreshLayout.OnRefreshListener, TraderOrderAdapter.OnOrderActionListener,
        LoadListView.OnLoadMoreListener {
    private Gson gson;
    /**
     * Order type from the "code" argument, default "0", sent as "type".
     */
    private String type;
    private int page = 1;
    private LoadListView listView;
    private int pageSize = 18;
    private TraderOrderAdapter adapter;
    private boolean refreshing;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows shown in the list; page 1 replaces this reference with the reply list, and later pages
     * add to it.
     */
    private List<Tread_OrderBean.DataBeanX.DataBean> orders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // gson is created here because getLayoutId runs before initRootView starts the first load.
        gson = new Gson();
        return R.layout.sj_goods_pay_frag;
    }

    @Override
    protected void initRootView(View view) {
        type = getArguments().getString("code", "0");
        listView = (LoadListView) view.findViewById(R.id.load_listview);
        listView.setInterface(this);
        adapter = new TraderOrderAdapter(getActivity());
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole order bean is passed as "order_de", so the clicked position must match
                // its index in orders.
                startActivity(new Intent(getActivity(), SJ_Order_Detail_Activity.class)
                        .putExtra("order_de", orders.get(position)));
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("type", type);
        ApiClient.postWithParams("trader", "traderorder", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Tread_OrderBean order_bean = gson.fromJson(results, Tread_OrderBean.class);
                        Tread_OrderBean.DataBeanX orderData = order_bean.getData();
                        List<Tread_OrderBean.DataBeanX.DataBean> dataBeans = orderData.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            // Page 1 replaces orders and hands the new list to the adapter; later
                            // pages add to the same list and only notify.
                            if (page == 1) {
                                orders = dataBeans;
                                adapter.setData(orders);
                            } else {
                                orders.addAll(dataBeans);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page 1 clears both orders and the adapter; an empty later
                            // page changes nothing.
                            if (page == 1) {
                                orders.clear();
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every parse outcome so the list can trigger load-more again.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Page never drops below 1; e.g. a failed page 3 sets it back to 2, and the next
                // load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        page++;
        loadOrders();
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            page = 1;
            loadOrders();
            // A new Handler stops the spinner after 1.5 seconds, whenever the reply arrives.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onCancelOrder(Tread_OrderBean.DataBeanX.DataBean bean) {
        if (bean != null) {
            String order_sn = bean.getOrder_sn();
            // An order without an order number is ignored and no cancel request is sent.
            if (!TextUtils.isEmpty(order_sn)) {
                cancelOrder(order_sn);
            }
        }
    }

    private void cancelOrder(String order_sn) {
        // The loading dialog is dismissed after the response has been parsed, or on failure.
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        ApiClient.postWithParams("trader", "cancel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // On code 200 the "data" text is shown and the list reloads from page 1 to
                        // show the updated orders; otherwise the server's "msg" is shown.
                        showToast(jsonObject.getString("data"));
                        page = 1;
                        loadOrders();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }
}
