/*
 * Shows a paged money-record list from "account/moneyrecord" (mtype 2, 20 per page). It filters by
 * an optional mold taken from the "act_type" argument and by phone and time range taken from a
 * "search_data" broadcast. The receiver is registered in onCreate and removed in onDestroy, and
 * initData builds the list and loads page 1. onLoadMore advances page, and each broadcast
 * overwrites the filters and restarts at page 1. loadRecords reads these shared fields on every
 * call.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.DhLogAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.DH_LogBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单记录
 */
public class Orther_Frag extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {
    private LoadListView loadListView;
    private DhLogAdapter adapter;
    private int page = 1;
    private int pageSize = 20;
    /**
     * The filters start as empty strings, and loadRecords sends each one only when it is
     * non-empty.
     */
    private String startTime = "";
    private String endTime = "";
    private String phone = "";
    /**
     * Set once from the arguments; the search broadcast never changes it.
     */
    private String mold = "";
    private String actType;
    private Search_DataBro searchReceiver;
    private Gson gson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in initData, so it is paired with the unregister in
        // onDestroy for the whole fragment lifetime.
        registerSearchReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.orthrer_lay;
    }

    @Override
    protected void initData(View contentView) {
        gson = new Gson();
        loadListView = contentView.findViewById(R.id.load_listview);
        adapter = new DhLogAdapter(getActivity());
        loadListView.setAdapter(adapter);
        loadListView.setInterface(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            actType = bundle.getString("act_type");
            if (!TextUtils.isEmpty(actType)) {
                // A missing or empty act_type leaves mold empty, so no "mold" parameter is sent.
                mold = actType;
            }
        }
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadRecords();
    }

    private void loadRecords() {
        HashMap<String, String> maps = new HashMap<>();
        // The same record type is sent on every request from this screen.
        maps.put("mtype", "2");
        maps.put("page", String.valueOf(page));
        maps.put("pagesize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(mold)) {
            maps.put("mold", mold);
        }
        if (!TextUtils.isEmpty(startTime)) {
            maps.put("s_time", String.valueOf(startTime));
        }
        if (!TextUtils.isEmpty(endTime)) {
            maps.put("e_time", String.valueOf(endTime));
        }
        if (!TextUtils.isEmpty(phone)) {
            maps.put("f_phone", String.valueOf(phone));
        }
        // Captured so replace or append follows the page this request asked for; a search that
        // resets page to 1 mid-request does not make a stale later page replace the rows.
        final int requestPage = page;
        ApiClient.postWithParams("account", "moneyrecord", maps, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Released first, so a parse error still lets the list ask for the next page.
                loadListView.resetLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        DH_LogBean dh_logBean = gson.fromJson(response, DH_LogBean.class);
                        DH_LogBean.DataBeanX dataBeanX = dh_logBean.getData();
                        // Rows are nested under data.data; a missing outer data object leaves the
                        // list as it was.
                        if (dataBeanX !=null){
                            List<DH_LogBean.DataBeanX.DataBean> dataBeans = dataBeanX.getData();
                            if (dataBeans!=null && dataBeans.size()>0){
                                // Page 1 replaces the rows and later pages append through the
                                // adapter; an empty first page clears the rows.
                                if (requestPage==1){
                                    adapter.setData(dataBeans);
                                }else {
                                    adapter.appendData(dataBeans);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (requestPage==1){
                                adapter.setData(new ArrayList<DH_LogBean.DataBeanX.DataBean>());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                loadListView.resetLoading();
                // Undoes the increment from onLoadMore; for example, a failure on page 4 returns
                // page to 3, and the next scroll requests 4 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void registerSearchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_data");
        searchReceiver = new Search_DataBro();
        // From API 33 the receiver must be marked not exported, which limits it to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(searchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(searchReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchReceiver != null) {
            getActivity().unregisterReceiver(searchReceiver);
        }
    }

    public class Search_DataBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("search_data")) {
                    // Extras missing from the broadcast come back null; TextUtils.isEmpty treats
                    // null as empty, so that filter is dropped from the next request.
                    phone = intent.getStringExtra("phone");
                    startTime = intent.getStringExtra("s_time");
                    endTime = intent.getStringExtra("e_time");
                    // A new search always restarts at page 1, so the first response replaces the
                    // rows instead of appending.
                    page = 1;
                    loadRecords();
                }
            }
        }
    }

}
