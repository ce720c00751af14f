/*
 * Lists organizations of one type, given by the "index" argument, from "organize/list" at 16 per
 * page, with an optional keyword. initData binds the swipe layout and the LoadListView, registers
 * a receiver for the "org_search" broadcast and loads page 1. The receiver sets keyword and
 * restarts at page 1, pull-to-refresh restarts at page 1 with the current keyword, and onLoadMore
 * advances the page. keyword, page and orders are shared by these paths, and the receiver
 * registered on the activity is removed in onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrganizeAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Organize_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构列表
 */
public class Organize_List_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeLayout;
    private LoadListView loadListView;
    private OrganizeAdapter adapter;
    private int index;
    private int page = 1;
    private int pageSize = 16;
    /**
     * Search text from the last "org_search" broadcast; when it is null or empty the request omits
     * "keyword".
     */
    private String keyword;
    private Gson gson;
    private MyBrocast receiver;
    private List<Organize_Bean.DataBean> orders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Gson is built here rather than in initData, so the loadList callbacks depend on
        // getLayoutId having run first.
        gson = new Gson();
        return R.layout.organize_list_frag;
    }

    @Override
    protected void initData(View contentView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index", 0);
        }
        swipeLayout = contentView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        loadListView = contentView.findViewById(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new OrganizeAdapter(getActivity());
        loadListView.setAdapter(adapter);
        registerSearchReceiver();
        loadList();
    }

    private void registerSearchReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org_search");
        receiver = new MyBrocast();
        // From API 33 a receiver registered at runtime must say whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // The receiver was registered on the activity, so it is removed there; otherwise the
            // activity would keep delivering to it after the fragment is destroyed.
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void loadList() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(page));
        maps.put("pagesize", String.valueOf(pageSize));
        maps.put("type", String.valueOf(index));
        if (!TextUtils.isEmpty(keyword)) {
            maps.put("keyword", keyword);
        }
        // Captured so the callback chooses replace or append by the page this request asked for,
        // even if page changes before the response arrives, as when a search resets page to 1
        // while page 3 is in flight.
        final int requestPage = page;
        ApiClient.postWithParams("organize", "list", maps, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Released before parsing, so a malformed response still lets the list ask for the
                // next page.
                loadListView.resetLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        List<Organize_Bean.DataBean> datas = gson.fromJson(response, Organize_Bean.class).getData();
                        if (datas != null && datas.size() > 0) {
                            if (requestPage == 1) {
                                orders = datas;
                                adapter.setData(orders);
                            } else {
                                orders.addAll(datas);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (requestPage == 1) {
                                adapter.clear();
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
                // Steps back the page advanced by onLoadMore, so the next scroll requests that
                // page again.
                if (page > 1) {
                    page--;
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout is already refreshing when a user swipe calls this, so the check lets
        // only swipe-driven refreshes through.
        if (swipeLayout.isRefreshing()) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                return;
            }
            page = 1;
            loadList();
            // The request goes out at once; the spinner is hidden after a fixed 1200 ms whether or
            // not the response has arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1200);
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        loadList();
    }

    public class MyBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Any search string, including null, replaces the keyword, and the list restarts
                // from page 1.
                if (action.equals("org_search")) {
                    String str = intent.getStringExtra("search_code");
                    keyword = str;
                    page = 1;
                    loadList();
                }
            }
        }
    }
}
