/*
 * Lists the user's gas orders in a LoadListView with pull-to-refresh and load-more. loadOrders
 * posts page and pagesize to "oil"/"order". A first page replaces the adapter's items and later
 * pages are appended. The page counter is shared: refresh resets it to 1, load-more increments it,
 * and a failed request rolls it back.
 */
package com.zennoria.yzjapplication.gas_station;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GasOrderAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Gas_Order;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Gas_Station_Order_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener{
    private Gas_Station_Order_Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;

    /**
     * Set while a pull-to-refresh is pending; cleared after 1500 ms or at once when there is no
     * network.
     */
    private boolean refreshing;

    private GasOrderAdapter orderAdapter;


    /**
     * pageSize is sent to the server as "pagesize".
     */
    private int page = 1, pageSize= 20;
    @Override
    protected int getLayoutId() {
        // activity is assigned here; initViews passes it to the adapter and onRefresh passes it to
        // the network check.
        activity = this;
        return R.layout.gas_order_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) getView(R.id.load_listview);
        // Registers this activity so the list calls onLoadMore when it reaches its end.
        listView.setInterface(this);
        orderAdapter = new GasOrderAdapter(activity);
        listView.setAdapter(orderAdapter);
        // Loads the first page as soon as the views exist.
        loadOrders();

    }




    private void loadOrders(){
        HashMap<String, String> map =new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize",String.valueOf(pageSize));
        ApiClient.postWithParams("oil", "order", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e,int id) {
                if (page > 1) {
                    page--;
                }
                // resetLoading is called on both the failure and the success path, so the list's
                // loading state is released either way.
                listView.resetLoading();
            }

            @Override
            public void onSuccess(String response) {
                listView.resetLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Gas_Order order = gson.fromJson(response, Gas_Order.class);
                        List<Gas_Order.DataBean> beanList = order.getData();
                        // A null or empty page leaves the rows already shown untouched.
                        if (beanList != null && beanList.size() > 0) {
                            // Page 1 replaces the items, so a refresh never duplicates rows.
                            if (page ==1){
                                orderAdapter.setItems(beanList);
                            }else {
                                orderAdapter.addItems(beanList);
                            }
                            orderAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }

    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            page = 1;
            loadOrders();

            // The spinner is hidden after a fixed 1.5 s rather than when the response arrives.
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
    public void onLoadMore() {
        // Increments without any check; onFailure undoes the increment if the request fails.
        page ++;
        loadOrders();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
