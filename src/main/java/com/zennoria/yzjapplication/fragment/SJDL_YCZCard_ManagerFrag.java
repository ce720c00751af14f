/*
 * Lists cards for another card status, optionally filtered by a phone keyword typed into a search
 * box. The search button resets the page counter, empties the adapter and stores the keyword.
 * loadCards, onLoadMore and onRefresh all pass that stored keyword, so paging and refresh stay
 * within the same search. The response for page 1 replaces the adapter's cards and later pages
 * append, driven by the shared page field.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CardListAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJCardBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SJDL_YCZCard_ManagerFrag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadListView.OnLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;//下拉刷新
    private LoadListView listView;//ListView
    private CardListAdapter adapter;

    private TextView typeButton;
    private EditText searchEdit;
    private TextView searchButton;
    private UserConfig userConfig;
    private Gson gson;
    private int page = 1;
    private int pageSize = 20;
    private boolean refreshing;
    /**
     * Last submitted search text. Empty means no filter; it is reused by load-more and refresh
     * until the next search.
     */
    private String keyword = "";

    /**
     * gson and userConfig are only set here, and loadCards needs both.
     */
    @Override
    protected int getLayoutId() {
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.ycz_card;
    }

    @Override
    protected void initRootView(View view) {
        refreshLayout = view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = view.findViewById(R.id.load_view);
        listView.setInterface(this);
        adapter = new CardListAdapter(getActivity(), 2);
        listView.setAdapter(adapter);

        typeButton = view.findViewById(R.id.tx_sel_type);
        // typeButton is routed to onClick as well, which acts only on the search button's id.
        typeButton.setOnClickListener(this);
        searchEdit = view.findViewById(R.id.edit);
        searchButton = view.findViewById(R.id.tx_search);
        searchButton.setOnClickListener(this);

        loadCards(this.keyword);
    }

    @Override
    public void onClick(View v) {
        // Search trims the text, goes back to page 1 and clears the visible list at once, so old
        // results are not shown while the new request runs.
        if (v.getId() == R.id.tx_search) {
            String keyword = searchEdit.getText().toString().trim();
            page = 1;
            if (adapter != null) {
                adapter.clearCards();
                adapter.notifyDataSetChanged();
            }
            this.keyword = keyword;
            loadCards(this.keyword);
        }
    }

    /**
     * Same request as the other card list but with status "2". A non-empty keyword is sent as the
     * phone parameter; an empty one omits it, so the request carries no phone filter.
     */
    private void loadCards(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sign", DesEncryptor.encrypt("card,alist," + Configure.sign_key));
        params.put("status", "2");
        params.put("exchange_gold", "true");
        if (!TextUtils.isEmpty(keyword)) {
            params.put("phone", keyword);
        }
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "card/alist")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String o, int id) {
                        listView.resetLoading();
                        handleResponse(o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.resetLoading();
                        showToast("网络异常，请检查重试...");
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String msg = object.getString("msg");
                            if (object.getInt("code") == 200) {
                                SJCardBean gsonBean = gson.fromJson(response, SJCardBean.class);
                                List<SJCardBean.DataBean> datas = gsonBean.getData();
                                // Null or empty data leaves the list as it is. A search with no
                                // match therefore shows the already-cleared empty list, and a
                                // load-more past the end changes nothing.
                                if (datas != null && datas.size() > 0) {
                                    if (page == 1) {
                                        adapter.setCards(datas);
                                    } else {
                                        adapter.addCards(datas);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Advances page and requests it with the current keyword, so the next batch is appended to
        // the filtered results.
        page++;
        loadCards(this.keyword);
    }

    @Override
    public void onRefresh() {
        // The refreshing flag blocks overlapping refreshes until the 1500 ms timer below clears
        // it; with no network it is cleared right away.
        if (!refreshing) {
            refreshing = true;
        } else {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // Reloads page 1 with the stored keyword, so a refresh repeats the current search rather
        // than the full list.
        page = 1;
        loadCards(this.keyword);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }
}
