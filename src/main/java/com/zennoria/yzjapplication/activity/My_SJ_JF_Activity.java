/*
 * Shows a score list that loads page by page from the "traderscore"/"scorelist" API into a
 * LoadListView, with pull-to-refresh through a SwipeRefreshLayout. loadScoreList posts the current
 * pageIndex and pageSize and appends each successful page to scoreList, which the adapter shares.
 * onLoadMore advances the page, and onRefresh resets to page 1 and clears the list. Both the
 * success path and the failure path call resetLoading so the list footer can trigger another load.
 * A failed request rolls the page number back so the same page is asked for again.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ScoreListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.ScoreListBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class My_SJ_JF_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {

    /**
     * This is assigned in getLayoutId. The adapter built in initViews and the Intent in viewClick
     * both read it, so they rely on getLayoutId having run first.
     */
    private My_SJ_JF_Activity activity;
    /**
     * The page number starts at 1, and each request asks the server for pageSize (20) rows.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * This flag blocks a second refresh from starting while the 1.5 s spinner timeout is still
     * pending.
     */
    private boolean isRefreshing;
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;
    private ScoreListAdapter adapter;
    private List<ScoreListBean.DataBeanX.DataBean> scoreList = new ArrayList();

    @Override
    protected int getLayoutId() {
        this.activity = this;
        return R.layout.sj_jf_lay;
    }

    @Override
    protected void initViews() {
        this.refreshLayout = (SwipeRefreshLayout) this.getView(R.id.swipeLayout);
        this.refreshLayout.setOnRefreshListener(this);
        this.listView = (LoadListView) this.getView(R.id.load_listview);
        this.listView.setInterface(this);
        this.adapter = new ScoreListAdapter(this.activity, this.scoreList);
        this.listView.setAdapter(this.adapter);

        ImageView imgback = (ImageView) this.getView(R.id.img_back);
        imgback.setOnClickListener(this);

        TextView logTx = (TextView) this.getView(R.id.tx_recharge_log);
        logTx.setOnClickListener(this);
        this.loadScoreList();
    }

    private void loadScoreList() {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("page", String.valueOf(this.pageIndex));
        paraMap.put("pagesize", String.valueOf(this.pageSize));
        // The page number is captured at request time. onFailure can then tell whether pageIndex
        // has changed since this request was sent.
        final int requestedPage = this.pageIndex;
        ApiClient.postWithParams("traderscore", "scorelist", paraMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String returnValue) {
                try {
                    JSONObject object = new JSONObject(returnValue);
                    int code = object.getInt("code");
                    // Rows are appended only when the reply has code 200 and a non-empty inner
                    // data list. An empty page or another code leaves the list unchanged, but the
                    // footer is still reset below.
                    if (code == 200) {
                        ScoreListBean scoreListBean = My_SJ_JF_Activity.this.gson.fromJson(returnValue, ScoreListBean.class);
                        ScoreListBean.DataBeanX dataB1 = scoreListBean.getData();
                        if (dataB1 != null) {
                            List dataList = dataB1.getData();
                            if (dataList != null && dataList.size() > 0) {
                                My_SJ_JF_Activity.this.scoreList.addAll(dataList);
                                My_SJ_JF_Activity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs even after a JSON error, so the list can ask for more again. On
                // network failure onFailure resets the footer instead.
                My_SJ_JF_Activity.this.listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Example: onLoadMore raises pageIndex to 3 and the request fails. pageIndex is
                // still 3, so it goes back to 2 and the next load asks for page 3 again. If a
                // refresh has reset pageIndex to 1 in the meantime, the values differ and 1 is
                // kept. A failed page 1 is never rolled back to 0.
                if (requestedPage > 1 && My_SJ_JF_Activity.this.pageIndex == requestedPage) {
                    My_SJ_JF_Activity.this.pageIndex = requestedPage - 1;
                }
                My_SJ_JF_Activity.this.listView.resetLoading();
                My_SJ_JF_Activity.this.showToast("网络异常，请检查重试...");
            }
        });
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.tx_recharge_log:
                this.startActivity(new Intent(this.activity, My_JF_Activity.class));
        }
    }

    @Override
    public void onRefresh() {
        if (!this.isRefreshing) {
            this.isRefreshing = true;
            // Without a network the spinner stops right away and no data is cleared.
            if (!NetworkUtils.isNetworkAvailable(this.activity)) {
                this.refreshLayout.setRefreshing(false);
                this.isRefreshing = false;
            } else {
                this.pageIndex = 1;
                // The list is cleared before page 1 is fetched again, so the refreshed rows
                // replace the old ones instead of being added after them.
                this.scoreList.clear();
                this.adapter.notifyDataSetChanged();
                this.loadScoreList();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        My_SJ_JF_Activity.this.refreshLayout.setRefreshing(false);
                        My_SJ_JF_Activity.this.isRefreshing = false;
                    }
                }, 1500L);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page number is increased before the request. If the request fails, it is moved
        // back so that page is requested again on the next load.
        ++this.pageIndex;
        this.loadScoreList();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}
