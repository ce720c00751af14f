/*
 * Shows the agent's wallet transfer log as a list with pull-to-refresh and load-more paging.
 * initViews attaches a BalanceLogAdapter and loads page 1. onRefresh resets to page 1 and
 * onLoadMore advances the page, and both go through loadTransferLog. That method replaces the
 * adapter's rows for page 1 and appends them for later pages.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.BalanceLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.SJ_Get_LogBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包记录
 */

public class DL_QuanHB_Log_Activity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private DL_QuanHB_Log_Activity activity;

    private LoadListView loadListView;
    private SwipeRefreshLayout swipeLayout;
    private BalanceLogAdapter adapter;
    private boolean refreshing;
    /**
     * page is shared state between the refresh, load-more and response paths; the response handler
     * reads it to decide between replacing and appending.
     */
    private int page = 1, pageSize = 20;

    @Override
    protected int getLayoutId() {
        activity = DL_QuanHB_Log_Activity.this;
        return R.layout.log_hb;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        loadListView = (LoadListView) getView(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new BalanceLogAdapter(activity);
        loadListView.setAdapter(adapter);
        loadTransferLog();
    }


    /**
     * Requests pagesize records of the page held in page, filtered by ctype "agent_transfer" and
     * user_type "agent", from the "extra"/"preshopmoneylog" endpoint.
     */
    private void loadTransferLog() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("ctype", "agent_transfer");
        params.put("user_type", "agent");
        ApiClient.postWithParams("extra", "preshopmoneylog", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The list's loading state is reset on both success and failure, so a further
                // load-more can fire either way.
                loadListView.resetLoading();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        List<SJ_Get_LogBean.DataBean> items = gson.fromJson(response,
                                SJ_Get_LogBean.class).getData();
                        // An empty or missing list leaves the adapter as it was, so a refresh that
                        // returns nothing keeps the old rows on screen.
                        if (items != null && items.size() > 0) {
                            if (page == 1) {
                                adapter.setData(items);
                            } else {
                                adapter.addData(items);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                loadListView.resetLoading();
            }
        });
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * 重写SwipeRefreshLayout的刷新回调方法
     */
    @Override
    public void onRefresh() {
        // The refreshing flag ignores new pulls until the 1500 ms timer below clears it. The
        // spinner is hidden on that timer, not when the response arrives.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadTransferLog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * 重写加载回调方法
     */
    @Override
    public void onLoadMore() {
        // page advances before the request and keeps its new value whatever the result; for
        // example, after pages 1 and 2 the next load asks for page 3.
        page++;
        loadTransferLog();
    }

}
