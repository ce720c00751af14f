/*
 * Shows the agent's recharge or allocation log as a list with pull-to-refresh. The title depends
 * on the isRecharge extra. initViews attaches a LogAdapter and loads the first page, and onRefresh
 * reloads from page 1. loadPreLog sends the same page and pagesize parameters for both titles.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.LogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Log_ItemBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录 / 划拨记录
 */

public class DL_Quan_Log_Activity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private DL_Quan_Log_Activity activity;

    private LoadListView loadListView;
    private SwipeRefreshLayout swipeLayout;
    private LogAdapter adapter;
    private boolean refreshing;
    private int page = 1, pageSize = 20;
    /**
     * Read from the launching intent in initViews; it affects only the title text.
     */
    private boolean isRecharge;

    @Override
    protected int getLayoutId() {
        activity = DL_Quan_Log_Activity.this;
        return R.layout.log_dl;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        loadListView = (LoadListView) getView(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new LogAdapter(activity);
        loadListView.setAdapter(adapter);

        TextView textView = (TextView) getView(R.id.main_title);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the extra is missing, so the title is 充值记录; without an intent
            // the field keeps false and the title is 划拨记录.
            isRecharge = intent.getBooleanExtra("isRecharge", true);
        }
        if (isRecharge) {
            textView.setText("充值记录");
        } else {
            textView.setText("划拨记录");
        }

        loadPreLog();
    }


    /**
     * Posts page and pagesize to "call"/"prelog". On code 200 with a non-empty list, page 1
     * replaces the rows and later pages are appended; otherwise the list stays unchanged.
     */
    private void loadPreLog() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("call", "prelog", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        List<Log_ItemBean.DataBean> items = gson.fromJson(response,
                                Log_ItemBean.class).getData();
                        if (items != null && items.size() > 0) {
                            if (page == 1) {
                                adapter.setItems(items);
                            } else {
                                adapter.addItems(items);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the loading state is reset on success even when
                // parsing throws; the failure callback does not reset it.
                loadListView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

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
        // The refreshing flag ignores overlapping pulls. Without network the spinner stops at
        // once; otherwise it is hidden after a fixed 1500 ms, whether or not the response has
        // arrived.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            // Resetting to page 1 makes the response replace the adapter's rows rather than append
            // to them.
            page = 1;
            loadPreLog();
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

    }
}
