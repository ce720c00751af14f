/*
 * Shows the merchant's goods money records, twenty per page, from "account/moneyrecord" with the
 * mold fixed to "tradergoods". Search filters arrive through a "search_data" broadcast; its
 * receiver is registered on the hosting activity in onCreate and removed in onDestroy. Each
 * broadcast stores a phone plus a start and end time and reloads from page 1. Load-more raises
 * page, a failed load lowers it, and only non-empty filters are added to the request.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ComListAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.ComList_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Order_Frag extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {
    private LoadListView listView;
    private ComListAdapter adapter;
    private int page = 1;
    private Gson gson;
    private int pageSize = 20;
    /**
     * The filters start empty, so the first load sends no time or phone limits.
     */
    private String startTime = "";
    private String endTime = "";
    private String phone = "";
    /**
     * Kept so onDestroy can unregister the same receiver that was registered.
     */
    private Search_DataBro receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate ties the receiver to the fragment's whole life until onDestroy
        // removes it.
        registerSearchReceiver();
    }

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.sj_finance_kt;
    }

    @Override
    protected void initRootView(View view) {
        listView = (LoadListView) view.findViewById(R.id.load_listview);
        adapter = new ComListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setInterface(this);
        loadRecords();
    }

    private void loadRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("mold", "tradergoods");
        // Empty or null filters are left out; e.g. with only a phone set, the request carries
        // page, pagesize, mold and f_phone.
        if (!TextUtils.isEmpty(startTime)) {
            params.put("s_time", String.valueOf(startTime));
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("e_time", String.valueOf(endTime));
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("f_phone", String.valueOf(phone));
        }
        ApiClient.postWithParams("account", "moneyrecord", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String results) {
                // resetLoading comes first, so every parse outcome still frees the list for
                // load-more.
                listView.resetLoading();
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        ComList_Bean comlistBean = gson.fromJson(results, ComList_Bean.class);
                        List<ComList_Bean.DataBean> dataBean = comlistBean.getData();
                        // Page 1 always replaces the rows, so a search with no matches clears
                        // the list; an empty later page changes nothing.
                        if (page == 1) {
                            adapter.setData(dataBean != null ? dataBean : new ArrayList<ComList_Bean.DataBean>());
                            adapter.notifyDataSetChanged();
                        } else if (dataBean != null && dataBean.size() > 0) {
                            adapter.appendData(dataBean);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Page never drops below 1; e.g. a failed page 2 sets it back to 1.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        page++;
        loadRecords();
    }

    public class Search_DataBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("search_data")) {
                    // A missing extra becomes null and is left out of the next request, which
                    // clears that filter.
                    phone = intent.getStringExtra("phone");
                    startTime = intent.getStringExtra("s_time");
                    endTime = intent.getStringExtra("e_time");
                    // A new search restarts at page 1, so its results replace the old rows.
                    page = 1;
                    loadRecords();
                }
            }
        }
    }

    /**
     * 注册广播数据接受
     */
    private void registerSearchReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search_data");
        receiver = new Search_DataBro();
        // The receiver is registered on the activity and filters only the "search_data" action.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a receiver that was created and registered is unregistered, because
        // unregisterReceiver fails for a receiver that is not registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

}
