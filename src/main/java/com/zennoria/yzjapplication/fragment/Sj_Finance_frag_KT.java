/*
 * Lists commission records from the "agent"/"comlist" endpoint in pages of 20, with load-more on
 * scroll. Filters for start time, end time and mobile come from a "search_data" broadcast, whose
 * receiver is registered on the hosting activity in onCreate and unregistered in onDestroy. Each
 * broadcast replaces all three filters and reloads from page 1. loadComList sends only the
 * non-empty filters, and the page counter is shared between it, onLoadMore and the receiver.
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

public class Sj_Finance_frag_KT extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {
    private LoadListView listView;
    private Gson gson;
    private ComListAdapter adapter;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private Search_DataBro receiver;

//    默认信息
    private int page = 1;
    /**
     * Sent under the key "pageSize".
     */
    private int pageSize = 20;

//    筛选字段
    private String startTime ="";
    /**
     * Empty means no filter: loadComList sends only values that are non-empty.
     */
    private String endTime = "";
    private String mobile = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSearchReceiver();

    }

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.sj_finance_kt;
    }

    @Override
    protected void initRootView(View rootView) {
        listView = (LoadListView) rootView.findViewById(R.id.load_listview);
        adapter = new ComListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setInterface(this);
        loadComList();
    }

    private void loadComList() {
        HashMap<String,String> params = new HashMap<>();
        params.put("page" , String.valueOf(page));
        params.put("pageSize" , String.valueOf(pageSize));
        if (!TextUtils.isEmpty(startTime)){
            params.put("s_time" ,String.valueOf(startTime));
        }
        if (!TextUtils.isEmpty(endTime)){
            params.put("e_time" , String.valueOf(endTime));
        }
        if (!TextUtils.isEmpty(mobile)){
            params.put("mobile" , String.valueOf(mobile));
        }
        ApiClient.postWithParams("agent" , "comlist" , params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                // Released before parsing, so load-more is re-enabled even if the body is
                // malformed.
                listView.resetLoading();
                try {
                    JSONObject parent = new JSONObject(json);
                    if (parent.getInt("code") == 200){
                        ComList_Bean bean = gson.fromJson(json , ComList_Bean.class);
                        List<ComList_Bean.DataBean> data = bean.getData();
                        if (page == 1){
                            // An empty first page clears the rows of the previous filter.
                            adapter.setData(data != null ? data : new ArrayList<ComList_Bean.DataBean>());
                            adapter.notifyDataSetChanged();
                        }else if (data != null && data.size() > 0){
                            adapter.appendData(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // Steps back the page advanced by onLoadMore so a retry asks for the same page; a
                // failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }
        });
    }

    private void registerSearchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_data");

        receiver = new Search_DataBro();
        // getActivity() must be non-null when onCreate runs; the receiver is tied to that
        // activity, so onDestroy unregisters it through the same activity.
        getActivity().registerReceiver(receiver , filter);
    }


    @Override
    public void onLoadMore() {
        page++;
        loadComList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null){
            getActivity().unregisterReceiver(receiver);
        }
    }

    public class Search_DataBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)){
                if (action.equals("search_data")){
                    // getStringExtra returns null for a missing extra, which loadComList treats as
                    // no filter, so a broadcast without "phone" clears a previous mobile filter.
                    mobile = intent.getStringExtra("phone");
                    startTime = intent.getStringExtra("s_time");
                    endTime = intent.getStringExtra("e_time");
                    // Reset before reloading so the response replaces the rows instead of being
                    // appended.
                    page = 1;
                    loadComList();

                }
            }
        }
    }
}
