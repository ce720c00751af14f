/*
 * Paged list of recharge records with pull-to-refresh and load-more. The current page and pageSize
 * are posted to card/rechangelist; page 1 replaces the adapter data and later pages append to it.
 * onLoadMore moves the page forward before loading, and a failed load moves it back. onRefresh
 * resets to page 1 and hides the spinner after a fixed delay, with the refreshing flag dropping
 * overlapping pulls.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CallLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Call_LogBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 充值记录
 */
public class Recharge_LogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private Recharge_LogActivity activity;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView recordList;
    /**
     * Current 1-based page. Page 1 means the reply replaces the list, and any higher page means it
     * is appended.
     */
    private int page = 1;
    private int pageSize = 20;
    private CallLogAdapter adapter;
    /**
     * True from the start of a pull until the delayed reset runs. Pulls that arrive in that window
     * are ignored.
     */
    private boolean refreshing;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.recharge_log;
    }

    @Override
    protected void initViews() {
        ImageView backButton = (ImageView) getView(R.id.img_back);
        backButton.setOnClickListener(this);

        recordList = (LoadListView) getView(R.id.load_listview);
        recordList.setInterface(this);
        adapter = new CallLogAdapter(activity);
        recordList.setAdapter(adapter);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        loadRechargeList();
    }

    private void loadRechargeList() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(page));
        maps.put("pageSize", String.valueOf(pageSize));
        ApiClient.postWithParams("card", "rechangelist", maps, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Resets the load-more footer before parsing, so it is cleared even when
                    // parsing throws.
                    recordList.resetLoading();
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Call_LogBean usersBean = gson.fromJson(result, Call_LogBean.class);
                        List<Call_LogBean.DataBean> data = usersBean.getData();
                        // An empty or missing page leaves the adapter as it is.
                        if (data != null && data.size() > 0) {
                            if (page == 1) {
                                adapter.setData(data);
                            } else {
                                adapter.appendData(data);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else if (object.getInt("code") == 401) {
                        logout();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call request, Exception e, int code) {
                // For example, a failed load of page 3 sets page back to 2, so the next load-more
                // asks for page 3 again. Page 1 is never lowered.
                recordList.resetLoading();
                if (page > 1) {
                    page -= 1;
                }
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
    public void viewClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request. A failed request rolls the page back, so that page
        // is asked for again.
        page += 1;
        loadRechargeList();
    }

    @Override
    public void onRefresh() {
        if (refreshing) return;
        refreshing = true;
        // With no network, the spinner and the flag are cleared at once and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            swipeLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        page = 1;
        loadRechargeList();
        // The spinner is hidden after 1500 ms, whenever the reply actually arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }
}
