/*
 * Shows a paged score log for either a trader or a user, chosen once from the sj extra into
 * logType. initViews loads page 1. LoadListView's load-more callback increments page and appends,
 * and pull-to-refresh resets page to 1 and replaces the list. Every request goes through loadLog,
 * which shows a loading dialog. On reply it resets the list's loading state, fills the adapter, or
 * logs out on code 401.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ScoreLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Userscorelog;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class JF_Recharge_LogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {

    private JF_Recharge_LogActivity self;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView listView;
    private ScoreLogAdapter adapter;

    private int page = 1;
    private int pageSize = 20;
    /**
     * Guards only onRefresh. It is cleared 1.5 s after the refresh request is sent, not when the
     * request answers.
     */
    private boolean loading;
    /**
     * True when the sj extra is set; it selects the traderscorelog request.
     */
    private boolean fromTrader;
    private String logType;

    @Override
    protected int getLayoutId() {
        this.self = this;
        return R.layout.score_log;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            fromTrader = intent.getBooleanExtra("sj", false);
        }
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        listView = (LoadListView) getView(R.id.load_listview);
        listView.setInterface(this);
        adapter = new ScoreLogAdapter(self);
        listView.setAdapter(adapter);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        if (fromTrader) {
            logType = "traderscorelog";
        } else {
            logType = "userscorelog";
        }
        loadLog();
    }

    /**
     * Posts page and pagesize to traderscore/logType. Page 1 replaces the adapter data and later
     * pages append, while an empty or missing list leaves the adapter unchanged.
     */
    private void loadLog() {
        // The dialog is dismissed when the request succeeds or fails.
        showLoadingDialog(self, getString(R.string.loading));

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("traderscore", logType, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    // Reset first so that load-more can fire again even if the parsing below
                    // throws.
                    listView.resetLoading();
                    JSONObject result = new JSONObject(str);
                    if (result.getInt("code") == 200) {
                        Userscorelog userscorelog = gson.fromJson(str, Userscorelog.class);
                        Userscorelog.DataBeanX dataBeanX = userscorelog.getData();
                        if (dataBeanX != null) {
                            List<Userscorelog.DataBeanX.DataBean> dataList = dataBeanX.getData();
                            if (dataList != null && dataList.size() > 0) {
                                if (page == 1) {
                                    adapter.setData(dataList);
                                } else {
                                    adapter.addData(dataList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (result.getInt("code") == 401) {
                        // A 401 reply logs the user out instead of showing msg.
                        logout();
                    } else {
                        showToast(result.getString("msg"));
                    }
                } catch (Exception e) {

                }
                // Placed outside the try, so the dialog also closes when parsing fails.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The page count goes up before the request; a failed request undoes it, an empty reply
        // does not.
        page++;
        loadLog();
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // With no network the spinner is stopped and nothing is requested.
            if (!NetworkUtils.isNetworkAvailable(self)) {
                swipeLayout.setRefreshing(false);
                loading = false;
                return;
            }
            page = 1;
            loadLog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500L);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
