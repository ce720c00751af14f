/*
 * Lists call commission records from the "agent"/"callcom" endpoint in pages of 18, with load-more
 * on scroll. It takes the same "search_data" broadcast as the KT list: the receiver, registered on
 * the hosting activity in onCreate and unregistered in onDestroy, replaces the phone, start time
 * and end time filters and reloads page 1. loadCallRecords sends only the non-empty filters and
 * shares the page counter with onLoadMore and the receiver.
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
import com.zennoria.yzjapplication.adapter.CommissionRecordAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.XL_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Sj_Finance_frag_XL extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {
    private CommissionRecordAdapter adapter;
    private LoadListView listView;
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private Search_DataBro receiver;
    private Gson gson;
    private UserConfig userConfig;

    private int page = 1;
    private int pageSize = 18;

    private String startTime = "";
    private String endTime = "";
    /**
     * Empty or null means no filter; only non-empty values are sent.
     */
    private String mobile = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSearchReceiver();
    }

    private void registerSearchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_data");
        receiver = new Search_DataBro();
        // Needs getActivity() to be non-null at onCreate; the receiver stays registered on that
        // activity until onDestroy.
        getActivity().registerReceiver(receiver , filter);
    }

    @Override
    public void onDestroy() {
        super .onDestroy();
        if (receiver != null){
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.sj_finance_kt;
    }

    @Override
    protected void initRootView(View rootView) {
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        adapter = new CommissionRecordAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setInterface(this);
        loadCallRecords();
    }

    private void loadCallRecords() {
        HashMap<String,String> params = new HashMap<>();
        params.put("page" , String.valueOf(page));
        params.put("pagesize" , String.valueOf(pageSize));
        if (!TextUtils.isEmpty(startTime)){
            params.put("s_time" ,String.valueOf(startTime));
        }
        if (!TextUtils.isEmpty(endTime)){
            params.put("e_time" , String.valueOf(endTime));
        }
        if (!TextUtils.isEmpty(mobile)){
            params.put("mobile" , String.valueOf(mobile));
        }
        ApiClient.postWithParams("agent" , "callcom" , params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Any exception while parsing, not only a JSON error, is caught below and
                    // leaves the list unchanged.
                    JSONObject obj = new JSONObject(json);
                    if (obj.getInt("code") == 200){
                        XL_Bean xl_bean = gson.fromJson(json , XL_Bean.class);
                        XL_Bean.DataBeanX dataX = xl_bean.getData();
                        // A null data object changes nothing, even for page 1.
                        if (dataX != null){
                            List<XL_Bean.DataBeanX.DataBean> datas = dataX.getData();
                            if (page == 1){
                                // An empty first page clears the rows of the previous filter.
                                adapter.setData(datas != null ? datas : new ArrayList<XL_Bean.DataBeanX.DataBean>());
                                adapter.notifyDataSetChanged();
                            }else if (datas != null && datas.size() > 0){
                                adapter.addData(datas);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (Exception e) {
                }
                // Reached after every response, since every exception from parsing is caught
                // above, so load-more is re-enabled whatever the body held.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // Steps back the page advanced by onLoadMore so a retry asks for the same page;
                // page 1 is left as is.
                if (page > 1){
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        page++;
        loadCallRecords();
    }

    public class Search_DataBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)){
                if (action.equals("search_data")){
                    // A missing extra gives null, which counts as no filter, so each broadcast
                    // replaces all three filters.
                    mobile = intent.getStringExtra("phone");
                    startTime = intent.getStringExtra("s_time");
                    endTime = intent.getStringExtra("e_time");
                    // Reset before reloading so the response replaces the rows rather than being
                    // appended.
                    page = 1;
                    loadCallRecords();

                }
            }
        }
    }
}
