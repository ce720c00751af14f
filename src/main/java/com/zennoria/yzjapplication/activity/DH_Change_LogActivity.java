/*
 * Shows account money records from the "account"/"moneyrecord" endpoint as a paged list with
 * pull-to-refresh and load-more. The list can be filtered by the "type" intent extra. The page
 * field is shared: onRefresh resets it to 1, onLoadMore increments it, and loadMoneyRecord reads
 * it to decide between replacing and appending the adapter data. A response code of 401 logs the
 * user out, and any other non-200 code shows the server's "msg" as a toast.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.DhLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.DH_LogBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class DH_Change_LogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private DH_Change_LogActivity activity;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView listView;
    private DhLogAdapter adapter;
    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    /**
     * Guards onRefresh against overlapping refreshes; onLoadMore does not check it.
     */
    private boolean loading;
    /**
     * Rows requested per page.
     */
    private int pageSize = 20;
    private String type;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.dh_change_log;
    }

    @Override
    protected void initViews() {
        // May be null; then the request carries no "mtype" parameter.
        type = getIntent().getStringExtra("type");
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        listView = getView(R.id.load_listview);
        // Registers this activity as the list's OnLoadMoreListener, so scrolling to the end calls
        // onLoadMore.
        listView.setInterface(this);
        adapter = new DhLogAdapter(activity);
        listView.setAdapter(adapter);
        swipeLayout = getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        loadMoneyRecord();

    }

    private void loadMoneyRecord() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(type)) {
            map.put("mtype", type);
        }
        ApiClient.postWithParams("account", "moneyrecord", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {
                listView.resetLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Called before parsing so it still runs when the parse below throws; any
                    // exception in this block is swallowed.
                    listView.resetLoading();
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        DH_LogBean dh_logBean = gson.fromJson(response, DH_LogBean.class);
                        DH_LogBean.DataBeanX dataBeanXS = dh_logBean.getData();
                        if (dataBeanXS != null) {
                            List<DH_LogBean.DataBeanX.DataBean> dataBeans = dataBeanXS.getData();
                            // A null or empty page leaves the adapter untouched, so a refresh that
                            // returns no rows keeps the previous rows on screen.
                            if (dataBeans != null && dataBeans.size() > 0) {
                                // Page 1 (the first load or a refresh) replaces the rows; later
                                // pages are appended.
                                if (page == 1) {
                                    adapter.setData(dataBeans);
                                } else {
                                    adapter.appendData(dataBeans);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (object.getInt("code") == 401) {
                        logout();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so after the first load the next call asks for
        // page 2.
        page++;
        loadMoneyRecord();
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // When offline, the spinner stops and the flag clears at once, and page keeps its
            // value.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeLayout.setRefreshing(false);
                loading = false;
                return;
            }
            page = 1;
            loadMoneyRecord();
            // The spinner is hidden and the guard released after a fixed 1500 ms, whether or not
            // the request has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }
    }
}
