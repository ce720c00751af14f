/*
 * Shows a paged list of card orders filtered by a status passed in as the "index" argument and
 * loaded from the "chengquan/ordersearch" endpoint. initData connects the swipe layout and the
 * LoadListView to this fragment and then calls fetchOrders, which posts page, pageSize and status.
 * onRefresh resets page to 1 and onLoadMore advances it, and both call fetchOrders again. The
 * orders list and the page counter are shared by these callbacks, and item clicks read from orders
 * so they match the rows shown.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Card_Detail_Activity;
import com.zennoria.yzjapplication.adapter.OrderCardAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Order_Card_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_Card_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener {
    private LoadListView loadListView;
    private OrderCardAdapter adapter;
    /**
     * Status filter sent as "status"; it stays 0 when no arguments bundle is given.
     */
    private int index;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards onRefresh so a second swipe during the 1.5 s delay does not schedule another fetch.
     */
    private boolean isLoading;
    private int page = 1;
    private int pageSize = 5;
    private List<Order_Card_Bean.DataBean> orders = new ArrayList<>();
    private Gson gson;

    @Override
    protected void initData(View contentView) {
        gson=new Gson();
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
        }
        swipeLayout = contentView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        loadListView = contentView.findViewById(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new OrderCardAdapter(getActivity());
        loadListView.setAdapter(adapter);

        loadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes orders directly; orders is the list handed to adapter.setData
                // on page 1 and appended to on later pages.
                Order_Card_Bean.DataBean dataBean = orders.get(position);
                if (dataBean!=null){
                    Intent intent = new Intent(getActivity(), Card_Detail_Activity.class);
                    // The bean travels as an intent extra, so putExtra accepts it only as a
                    // Serializable or Parcelable value.
                    intent.putExtra("dataBean",dataBean);
                    startActivity(intent);
                }
            }
        });
        fetchOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_card_frag;
    }

    private void fetchOrders() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(page));
        maps.put("pageSize", String.valueOf(pageSize));
        maps.put("status", String.valueOf(index));
        ApiClient.postWithParams("chengquan", "ordersearch", maps, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        // A code other than 200 or an empty data list leaves the current rows
                        // untouched, on page 1 as well.
                        List<Order_Card_Bean.DataBean> dataBeans = gson.fromJson(response, Order_Card_Bean.class).getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            // The first page replaces the list and rebinds the adapter; later
                            // pages append to the same list instance, which the adapter sees after
                            // notifyDataSetChanged.
                            if (page == 1) {
                                orders = dataBeans;
                                adapter.setData(orders);
                            } else {
                                orders.addAll(dataBeans);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every parsed or unparsed success so the list can ask for more again.
                loadListView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Steps back the page advanced by onLoadMore, so the next scroll retries it; for
                // example, a failure on page 3 returns page to 2 and the next load asks for 3
                // again, while page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                loadListView.resetLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            // When offline, the spinner stops and the guard is released at once, with no request.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isLoading = false;
                return;
            }
            // The spinner stays for 1500 ms, then page resets to 1 and the first page is fetched;
            // isLoading is cleared when the request is sent, not when it returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    page = 1;
                    fetchOrders();
                    isLoading = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        fetchOrders();
    }
}
