/*
 * Lists orders page by page in a pull-to-refresh list that loads more rows when it reaches its
 * end. loadOrders posts page and page size to traderscore/order. On a 200 response, page 1
 * replaces the adapter's list through setOrders and later pages are appended through addOrders.
 * page is shared by refresh, load-more and the callbacks, which step it back when a later page
 * fails or comes back empty.
 */
package com.zennoria.yzjapplication.jifen;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.JiFen_Order_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiClient.ApiCallback;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFen_Order_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    /**
     * Guards onRefresh only. It stays true for the fixed 1.5 s window of a refresh.
     */
    private boolean loading;
    private int page = 1;
    private int pageSize = 20;
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;
    private JiFen_Order_Adapter adapter;
    private Gson gson;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_jf_order;
    }

    @Override
    protected void initRootView(View view) {
        gson = new Gson();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        listView = (LoadListView) view.findViewById(R.id.load_listview);
        refreshLayout.setOnRefreshListener(this);
        listView.setInterface(this);
        adapter = new JiFen_Order_Adapter(getActivity());
        listView.setAdapter(adapter);
        // The first request asks for page 1.
        loadOrders();
    }


    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("traderscore", "order", params, new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                // resetLoading runs first here and also in onFailure, so the list's load-more
                // state is cleared however the request ends.
                listView.resetLoading();
                boolean loaded = false;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    // A code other than 200, a null data block, an empty list or a JSONException
                    // all leave loaded false.
                    if (code == 200) {
                        JiFen_Order_Bean jiFen_goods_bean = gson.fromJson(body, JiFen_Order_Bean.class);
                        JiFen_Order_Bean.DataBeanX beanX = jiFen_goods_bean.getData();
                        if (beanX != null) {
                            List<JiFen_Order_Bean.DataBeanX.DataBean> dataBeans = beanX.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                // For example, after three pages of 20 orders, a refresh replaces
                                // the list with just the first 20.
                                if (page == 1) {
                                    adapter.setOrders(dataBeans);
                                } else {
                                    adapter.addOrders(dataBeans);
                                }
                                // Neither setOrders nor addOrders notifies, so this call is what
                                // makes the new rows show.
                                adapter.notifyDataSetChanged();
                                loaded = true;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A page that brought nothing is stepped back, so the next load-more asks for it again.
                if (!loaded && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                // For example, load-more moves page 2 to 3, the request fails, and page returns to
                // 2, so the next load-more retries page 3.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }

        });

    }


    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // With no network the spinner is hidden at once and the flag is cleared, so the next
            // pull can try again.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                loading = false;
                return;
            }
            page = 1;
            loadOrders();
            // The spinner and the loading flag are cleared after a fixed 1.5 s, whenever the
            // response arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }

    }

    @Override
    public void onLoadMore() {
        // page advances here; a failed or empty page steps it back when the request completes.
        page++;
        loadOrders();
    }
}
