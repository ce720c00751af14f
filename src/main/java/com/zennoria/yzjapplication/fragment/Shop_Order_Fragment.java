/*
 * Lists orders requested with status "0" from the "traderstore"/"orderuser" endpoint, one page of
 * 18 at a time, with pull-to-refresh and load-more on scroll. initRootView wires the refresh
 * layout, the load list and the adapter to this fragment and then loads page 1. onRefresh resets
 * the page to 1 and onLoadMore advances it, and both then call loadOrders, which shares the page
 * counter and the orders list with them. Row actions from the adapter look rows up in orders by
 * position, either to open a map at the trader's coordinates or to open a screen for the order's
 * coupon.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_Qre_Activity;
import com.zennoria.yzjapplication.activity.Tengxun_SJMapActivity;
import com.zennoria.yzjapplication.adapter.ExchangeOrderAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.OrderUser_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Order_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        ExchangeOrderAdapter.OrderActionListener, LoadListView.OnLoadMoreListener {

    private Gson gson;
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;
    private ExchangeOrderAdapter adapter;
    /**
     * True while a pull-to-refresh is in progress, so repeated refresh callbacks are ignored; it
     * is cleared at once when there is no network, otherwise 1500 ms after the request is sent.
     */
    private boolean refreshing;

//    默认参数
    private int page = 1;
    private int pageSize = 18;

    /**
     * Rows the row actions index by position; page 1 replaces this reference with the parsed list
     * and later pages append to it.
     */
    private List<OrderUser_Bean.DataBeanX.DataBean> orders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.shop_order_do;
    }

    @Override
    protected void initRootView(View rootView) {
        gson = new Gson();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);
        adapter = new ExchangeOrderAdapter(getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        loadOrders();
    }

    /**
     * Requests the current page with status "0". Page 1 replaces the shown list and later pages
     * append to it; an empty page 1 empties the list, while a later empty or any missing page
     * leaves it unchanged.
     */
    private void loadOrders() {
        HashMap<String,String> map = new HashMap<>();
        map.put("page" , String.valueOf(page));
        map.put("pagesize" , String.valueOf(pageSize));
        map.put("status" , "0");
        ApiClient.postWithParams("traderstore" , "orderuser" , map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                // Released before parsing, so the list can ask for more again whether or not the
                // body parses.
                listView.resetLoading();
                try {
                    JSONObject parent = new JSONObject(json);
                    // A missing or non-numeric code throws JSONException, which is caught below
                    // and leaves the list as it was.
                    if (parent.getInt("code") == 200){
                        OrderUser_Bean obj = gson.fromJson(json , OrderUser_Bean.class);
                        OrderUser_Bean.DataBeanX data = obj.getData();
                        if (data != null){
                            List<OrderUser_Bean.DataBeanX.DataBean> datas = data.getData();
                            if (datas != null && (datas.size() > 0 || page == 1)){
                                if (page == 1){
                                    orders = datas;
                                    adapter.setData(orders);
                                }else {
				    orders.addAll(datas);
				}
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int code) {
                listView.resetLoading();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again: a failed page 3 sets page back to 2 and the retry requests 3. Page 1
                // is never lowered.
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
            // Without a network no request is sent and the spinner stops at once.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            } else {
                page = 1;
                loadOrders();
                // The spinner is hidden after a fixed 1.5 s, whether or not the response has
                // arrived yet.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; onFailure steps it back if the request fails.
        page++;
        loadOrders();
    }

    @Override
    public void onNavigate(int position) {
        // position must be a valid index into orders, or get throws IndexOutOfBoundsException.
        OrderUser_Bean.DataBeanX.DataBean bean = orders.get(position);
        if (bean != null){
            String lnt = bean.getTrader_lnt();
            String lat = bean.getTrader_lat();
            String locat = bean.getTrader_address();

            float lnt_val = 0;
            float lat_val = 0;
            try {
                // Float.valueOf throws on a null or non-numeric string; lat is parsed first, so
                // any failure leaves at least one coordinate at 0, which the check below turns
                // into the error toast.
                lat_val = Float.valueOf(lat);
                lnt_val = Float.valueOf(lnt);
            }catch (Exception e){
                lat_val = 0;
            }
            // A value of exactly 0 counts as missing, so a coordinate of "0" shows the locat_err
            // toast instead of opening the map.
            if (lnt_val == 0 || lat_val == 0){
                showToast(getResources().getString(R.string.locat_err));
            }else {
                startActivity(new Intent(getActivity(), Tengxun_SJMapActivity.class)
                        .putExtra("lnt" , lnt_val).putExtra("lat" , lat_val).putExtra("locat" , locat));
            }
        }
    }

    @Override
    public void onCall(int position) {
        OrderUser_Bean.DataBeanX.DataBean bean = orders.get(position);
        if (bean != null){
            // The coupon is passed on as "Goods_sn"; a null or empty coupon makes the tap do
            // nothing.
            String type_code = bean.getCoupon();
            if (!TextUtils.isEmpty(type_code)) {
                startActivity(new Intent(getActivity() , Shop_Qre_Activity.class).putExtra("Goods_sn" , type_code));
            }
        }
    }
}
