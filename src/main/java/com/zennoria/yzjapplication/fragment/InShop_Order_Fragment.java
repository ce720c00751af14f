/*
 * Lists the store's orders from traderstore/ordertrader page by page, 16 per page, in a
 * pull-to-refresh LoadListView. The page field is the shared cursor: onLoadMore advances it before
 * loading, onRefresh resets it to 1, and a failed request steps it back so the same page is asked
 * for again. Each response replaces the adapter's rows for page 1 and appends them for later
 * pages.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopOrderAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Shop_OrderBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InShop_Order_Fragment extends BaseLazyFragment implements SwipeRefreshLayout
        .OnRefreshListener, LoadListView.OnLoadMoreListener {


    private Gson gson;
    private boolean isRefreshing;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView listView;
    private ShopOrderAdapter adapter;
    /**
     * 1-based page number sent with the next request; changed only by onLoadMore, onRefresh and
     * the failure rollback.
     */
    private int page = 1;
    private int pageSize = 16;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.shop_order_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);
        adapter = new ShopOrderAdapter(getActivity());
        listView.setAdapter(adapter);
        loadOrders();

    }

    private void loadOrders() {
        // The page is captured when the request starts, so a reply is handled by the page it asked
        // for even if page changes before it arrives; a page 1 reply replaces rows and, for
        // example, a page 3 reply appends.
        final int requestPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("traderstore", "ordertrader", params, new ApiClient
                .ApiCallback() {
            @Override
            public void onSuccess(String result) {
                listView.resetLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Shop_OrderBean shop_orderBean = gson.fromJson(result, Shop_OrderBean.class);
                        Shop_OrderBean.DataBeanX dataBeanX = shop_orderBean.getData();
                        if (dataBeanX != null) {
                            List<Shop_OrderBean.DataBeanX.DataBean> temp = dataBeanX.getData();
                            // An empty page leaves the shown rows untouched and does not roll page
                            // back.
                            if (temp != null && temp.size() > 0) {
                                if (requestPage == 1) {
                                    adapter.setData(temp);
                                } else {
                                    adapter.addData(temp);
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
            public void onFailure(Call call, Exception e, int id) {
                // Rolls back a failed load-more: after pages 1 and 2 have loaded, a failed request
                // for 3 sets page back to 2, so the next load-more asks for 3 again; page never
                // goes below 1.
                if (page > 1) {
                    page -= 1;
                }
                listView.resetLoading();
            }
        });
    }


    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
            // Reset before loadOrders so the request goes out as page 1 and its reply replaces
            // rather than appends.
            page = 1;
            loadOrders();
            // The spinner is hidden after a fixed 1300 ms; isRefreshing blocks further pulls until
            // then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }, 1300);

        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; onFailure undoes this step.
        page += 1;
        loadOrders();
    }
}
