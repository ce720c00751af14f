/*
 * Shows one round's item list, with the round chosen by a RoundsListBean passed in the fragment
 * arguments. initRootView copies the round's ddqTime and status. requestDdqList then posts to the
 * dtkv ddqlist endpoint with that time, and setListData hands the items and the status together to
 * DdqItemAdapter. Pull-to-refresh repeats the same request. Each successful non-empty response
 * replaces the whole list, since no page parameter is sent.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.DdqItemAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.DDQ_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DDQ_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadListView listView;
    private Gson gson;
    /**
     * Copied from the arguments bean. ddqTime filters the request, and status is passed to the
     * adapter with every list.
     */
    private String ddqTime, status;
    /**
     * Blocks a second refresh while the 1.5 second spinner window is open.
     */
    private boolean refreshing;

    private DdqItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.ddq_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        adapter = new DdqItemAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setInterface(this);

        // Without arguments or a bean, both fields stay null, so the request goes out without a
        // time and the adapter receives a null status.
        Bundle arg = getArguments();
        if (arg != null) {
            DDQ_Bean.DataBean.RoundsListBean mBean = (DDQ_Bean.DataBean.RoundsListBean) arg.getSerializable("RoundsListBean");
            if (mBean != null) {
                ddqTime = mBean.getDdqTime();
                status = mBean.getStatus();
            }
        }

        requestDdqList();
    }

    private void requestDdqList() {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty time is left out of the parameters rather than sent as an empty value.
        if (!TextUtils.isEmpty(ddqTime)) {
            params.put("time", ddqTime);
        }

        ApiClient.postWithParams("dtkv", "ddqlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        DDQ_Bean mBean = gson.fromJson(result, DDQ_Bean.class);
                        DDQ_Bean.DataBean mDdqBean = mBean.getData();
                        if (mDdqBean != null) {
                            List<DDQ_Bean.DataBean.ListBean> mDdqList = mDdqBean.getList();
                            // Only a non-empty list reaches the adapter; an empty response keeps
                            // the previous items.
                            if (mDdqList != null && mDdqList.size() > 0) {
                                setListData(mDdqList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after parsing whatever the response code, so every successful callback
                // releases the list's load-more state.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call request, Exception e, int statusCode) {
                dismissLoadingDialog();
            }
        });
    }

    private void setListData(List<DDQ_Bean.DataBean.ListBean> mDdqBean) {
        // status travels with the data, so every refresh applies the round's status to the items
        // again.
        adapter.setData(mDdqBean,status);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // Without network, the spinner and flag are cleared at once. Otherwise the spinner
            // stops after 1500 ms, regardless of the response.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }

            requestDdqList();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }
}
