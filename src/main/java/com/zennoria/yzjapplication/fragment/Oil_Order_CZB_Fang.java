/*
 * Shows the user's oil orders of kind "czb" in a LoadListView with pull-to-refresh. initRootView
 * wires the list and loads page 1. onLoadMore raises page and onRefresh resets it to 1 before
 * calling loadOrders. The callback replaces the items for page 1 and appends them for later pages,
 * and a failure undoes the page increase.
 */
package com.zennoria.yzjapplication.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GasOrderAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Gas_Order;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Oil_Order_CZB_Fang extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private GasOrderAdapter adapter;
    private LoadListView loadListView;
    /**
     * One-based page number shared by load-more, refresh and the failure rollback.
     */
    private int page = 1;
    private Gson gson;
    private boolean refreshing;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Sent as "pagesize" with every request.
     */
    private int pageSize = 20;

    @Override
    protected void initRootView(View rootView) {
        gson = new Gson();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        loadListView = (LoadListView) rootView.findViewById(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new GasOrderAdapter(getActivity());
        loadListView.setAdapter(adapter);
        loadOrders();

    }

    private void loadOrders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("pagesize", pageSize + "");
        map.put("mtype", "czb");
        // Captured so that replacing versus appending depends on the page this request asked for.
        final int requestPage = page;
        ApiClient.postWithParams("oil", "order", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Reset first, in both callbacks, so the list can request more whatever the
                // outcome.
                loadListView.resetLoading();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        Gas_Order gas_order = gson.fromJson(response, Gas_Order.class);
                        List<Gas_Order.DataBean> data = gas_order.getData();
                        // Missing or empty data leaves the adapter's items unchanged.
                        if (data != null && data.size() > 0) {
                            if (requestPage == 1) {
                                adapter.setItems(data);
                            } else {
                                adapter.addItems(data);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int i) {
                loadListView.resetLoading();
                // Undoes onLoadMore's increase so the next load-more retries the same page.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            } else {
                page = 1;
                loadOrders();
            }
            // The spinner is cleared by a fixed 1.5 s timer, not by the response.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting; a failure lowers page again.
        page++;
        loadOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oil_order_frag;
    }
}
