/*
 * Lists orders fetched from the traderstore/ordertrader endpoint with status 1, with
 * pull-to-refresh and load-more. loadOrders posts the current page and page size, parses the reply
 * with gson, and either replaces the adapter rows on page 1 or appends them. page is shared state:
 * onRefresh resets it to 1, onLoadMore raises it first, and the callbacks lower it again when a
 * later page fails or comes back empty.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopBalanceAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_OrderBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Balance_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {

    private Shop_Balance_Activity activity;
    private LoadListView orderListView;
    private ShopBalanceAdapter orderAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Blocks overlapping pulls. It is cleared by a fixed 1.5-second timer, not by the request's
     * reply.
     */
    private boolean refreshing;
    private int page = 1;
    private int pageSize = 18;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.shop_balance_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        orderListView = (LoadListView) getView(R.id.load_listview);
        orderListView.setInterface(this);
        orderAdapter = new ShopBalanceAdapter(activity);
        orderListView.setAdapter(orderAdapter);
        loadOrders();
    }

    /**
     * Requests whatever page the page field holds; the reply decides whether rows are kept and
     * whether page is rolled back.
     */
    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("status", "1");
        ApiClient.postWithParams("traderstore", "ordertrader", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                boolean loaded = false;
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code 200 counts as data; any other code counts as not loaded.
                    if (object.getInt("code") == 200) {
                        Shop_OrderBean orderBean = gson.fromJson(response, Shop_OrderBean.class);
                        Shop_OrderBean.DataBeanX dataBeanX = orderBean.getData();
                        if (dataBeanX != null) {
                            List<Shop_OrderBean.DataBeanX.DataBean> dataBeanList = dataBeanX.getData();
                            // An empty or missing later page leaves the list as it is; page 1
                            // always replaces the old rows.
                            if (page == 1 || (dataBeanList != null && dataBeanList.size() > 0)) {
                                if (page == 1) {
                                    orderAdapter.setData(dataBeanList != null ? dataBeanList : new ArrayList<Shop_OrderBean.DataBeanX.DataBean>());
                                } else {
                                    orderAdapter.addData(dataBeanList);
                                }
                                orderAdapter.notifyDataSetChanged();
                                loaded = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rolls back the increment from onLoadMore; for example, page 3 coming back empty
                // returns page to 2. Page 1 is never lowered.
                if (!loaded && page > 1) {
                    page--;
                }
                // Called after every reply, loaded or not, so the list can ask for more again.
                orderListView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                if (page > 1) {
                    page--;
                }
                orderListView.resetLoading();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops at once and page stays as it is.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadOrders();
            // The spinner is hidden after 1500 ms whatever the request's outcome.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // page goes up here and a failed or empty load rolls it back in the callback, so the
        // next load asks for the same page again.
        page++;
        loadOrders();
    }

}
