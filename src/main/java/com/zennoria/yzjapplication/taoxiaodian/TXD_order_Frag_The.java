/*
 * Shows a paged list from the txdpraise/index endpoint with type "1", along with a count and total
 * from the reply's income.cur. initRootView sets up pull-to-refresh and the LoadListView and
 * requests page 1. onRefresh sets page back to 1, onLoadMore raises it before calling loadData,
 * and the reply replaces the OrderAdapter's rows on page 1 or appends them later on. A failed or
 * empty later page lowers page again. Every reply or failure calls resetLoading, so the list
 * accepts the next load-more.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.TXD_OrderBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TXD_order_Frag_The extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private LoadListView listView;
    private SwipeRefreshLayout refreshLayout;
    private OrderAdapter adapter;
    /**
     * Assigned in getLayoutId, so they exist before initRootView calls loadData.
     */
    private UserConfig userConfig;
    private Gson gson;
    private TextView tvTimes, tvNum;
    /**
     * No flag stops paging here: load-more always requests page plus one, and the reply logic
     * undoes the increase when nothing comes back.
     */
    private int page = 1, pageSize = 16;
    private boolean isRefreshing = false;

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.order_the;
    }

    @Override
    protected void initRootView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = rootView.findViewById(R.id.load_listview);
        listView.setInterface(this);
        tvTimes = rootView.findViewById(R.id.tx_times);
        tvNum = rootView.findViewById(R.id.tx_num);

        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);
        // The first request happens once the views exist, with page at 1.
        loadData();
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        // An empty stored uid means no uid parameter is sent at all.
        if (!TextUtils.isEmpty(userConfig.uid)) {
            map.put("uid", userConfig.uid);
        }
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        // Type "1" is what separates this list from TXD_order_Frag_Last, which sends "2".
        map.put("type", "1");
        ApiClient.postWithParams("txdpraise", "index", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                boolean loaded = false;
                try {
                    JSONObject js = new JSONObject(result);
                    int code = js.getInt("code");
                    if (code == 200) {
                        TXD_OrderBean orderBean = gson.fromJson(result, TXD_OrderBean.class);
                        TXD_OrderBean.DataBean dataBean = orderBean.getData();
                        if (dataBean != null) {
                            TXD_OrderBean.DataBean.IncomeBean incomeBean = dataBean.getIncome();
                            if (incomeBean != null) {
                                showIncome(incomeBean);
                            }
                            List<TXD_OrderBean.DataBean.ListBean> orderList = dataBean.getList();
                            // An empty page leaves the list as it was; page is stepped back below.
                            if (orderList != null && orderList.size() > 0) {
                                // The branch depends on page when the reply is handled, not when
                                // it was requested.
                                if (page == 1) {
                                    adapter.setOrders(orderList);
                                } else {
                                    adapter.addOrders(orderList);
                                }
                                // One full redraw runs after either setOrders or addOrders.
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
                // Runs after any response, even a non-200 code or bad JSON, so load-more can fire
                // again. onFailure calls it too.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                if (page > 1) {
                    // Example: page 5 fails and drops back to 4; page 1 stays at 1, so the first
                    // page never goes to 0.
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    /**
     * The header changes only when cur is present; otherwise the previous values remain on screen.
     */
    private void showIncome(TXD_OrderBean.DataBean.IncomeBean incomeBean) {
        TXD_OrderBean.DataBean.IncomeBean.CurBean curBean = incomeBean.getCur();
        if (curBean != null) {
            tvTimes.setText(curBean.getCnt());
            tvNum.setText(getString(R.string.yuan_) + curBean.getTotal());
        }
    }

    @Override
    public void onRefresh() {
        // While the flag is set, further pulls do nothing; the runnable below clears it after 1500
        // ms.
        if (isRefreshing) return;
        isRefreshing = true;
        // Without a network the spinner stops immediately and nothing is requested.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            isRefreshing = false;
            return;
        }

        // Setting page to 1 makes the reply replace the rows rather than append them.
        page = 1;
        loadData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        // The page goes up before the request; a failed or empty page steps it back.
        page++;
        loadData();
    }
}
