/*
 * Shows the user's call records as a paged list fetched from the account/calllog API.
 * Pull-to-refresh resets page to 1 and reloads, and reaching the bottom of the LoadListView
 * advances page and loads more. Both triggers go through loadCallLog. The page field is shared
 * between the triggers and the response callback, which uses its value to decide whether to
 * replace or append rows.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CallLogListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CallLogBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 通话记录
 */

public class Call_LogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {

    private Call_LogActivity activity;

    private LoadListView listView;// 列表控件
    private CallLogListAdapter adapter;//适配器

    /**
     * Blocks overlapping refreshes; it stays true for the 1.5 s after a refresh starts.
     */
    private boolean isRefreshing;
    private SwipeRefreshLayout swipeLayout;

    /**
     * 1-based page index sent with each request; page 1 replaces the list and higher pages append
     * to it.
     */
    private int page = 1;// 页面参数赋值
    /**
     * Number of rows requested per page.
     */
    private int pageSize = 20;// 页面参数赋值

    @Override
    protected int getLayoutId() {
        activity = Call_LogActivity.this;
        return R.layout.call_log_lay;
    }

    @Override
    protected void initViews() {
        ImageView imageView = (ImageView) getView(R.id.img_back);
        imageView.setOnClickListener(this);
        listView = (LoadListView) getView(R.id.load_listview);
        // Registers this activity as the load-more callback, which drives onLoadMore.
        listView.setInterface(this);// 上拉加载回调设置
        adapter = new CallLogListAdapter(activity);
        listView.setAdapter(adapter);

        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);// 下拉刷新布局
        swipeLayout.setOnRefreshListener(this);

        // The first page is requested as soon as the views exist.
        loadCallLog();
    }

    /**
     * Posts the current page and pageSize. The callback reads page again when the response
     * arrives, so page must not change between a request and its result.
     */
    private void loadCallLog() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        ApiClient.postWithParams("account", "calllog", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Reset first, so the list can trigger another load even if parsing below
                    // throws.
                    listView.resetLoading();//解除上拉加载状态
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        // Only a code-200 body is mapped by gson into CallLogBean; the records sit
                        // in data.data.
                        CallLogBean bean = gson.fromJson(result, CallLogBean.class);
                        CallLogBean.DataBeanX dataBeanX = bean.getData();
                        if (dataBeanX != null) {
                            List<CallLogBean.DataBeanX.DataBean> dataBeanList = dataBeanX.getData();
                            // An empty or missing list leaves the rows already shown as they are.
                            if (dataBeanList != null && dataBeanList.size() > 0) {
                                // After a refresh sets page to 1, the old rows are replaced. A
                                // third load-more (page 3) adds rows 41 to 60 after the 40 already
                                // shown.
                                if (page == 1) {
                                    adapter.setData(dataBeanList);
                                } else {
                                    adapter.appendData(dataBeanList);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // 判断错误码是否401和msg返回到前端
                                if (jsonObject.getInt("code") == 401) {// 401，token异常现象，发现这个错误码，就退出到登录页面！
                                    logout();
                                } else {
                                    showToast(jsonObject.getString("msg"));
                                }
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {// 401，token异常现象，发现这个错误码，就退出到登录页面！
                        // Code 401 means the token is no longer accepted, so the user is logged
                        // out.
                        logout();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A failed request rolls the counter back: after a failed page 3, the next
                // load-more asks for page 3 again. Page 1 is never lowered.
                listView.resetLoading();//解除上拉加载状态
                if (page > 1) {
                    page -= 1;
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
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            if (NetworkUtils.isNetworkAvailable(activity)) {// 检查网络，如果有网络，才去执行刷新方法
                page = 1;
                loadCallLog();
                // The spinner is hidden after a fixed 1500 ms, whether or not the response has
                // arrived by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                }, 1500);
            } else {
                // Without a network nothing is requested and the spinner is hidden at once.
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
            }

        }
    }

    @Override
    public void onLoadMore() {
        // Advances the page before loading; onFailure undoes this step if the request fails.
        page += 1;
        loadCallLog();
    }
}
