/*
 * Lists the cards of one category in a two-column grid with a header and a footer, loading pages
 * from creditcard/cardlist. initViews reads the category name and id from the intent and loads
 * page 1 only when the id is present. Reaching the end of the list through
 * EndlessRecyclerOnScrollListener advances page and loads again, and pull-to-refresh resets page
 * to 1. The activity and Bank_RecycleAdapter share the same dataList object, so appends need only
 * a range notification. A fresh first page replaces the list and must be handed to the adapter
 * with setData.
 */
package com.zennoria.yzjapplication.bankcard;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCard_MeuaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private BankCard_MeuaActivity thisActivity;
    private SwipeRefreshLayout swipeLayout;
    private HeaderRecyclerView recyclerView;
    private Bank_RecycleAdapter cardAdapter;
    /**
     * 1-based page index sent to the server; incremented before a load-more request and rolled
     * back by one when that request fails.
     */
    private int page = 1;
    /**
     * Also the footer threshold: a page holding at least this many items suggests more may follow.
     */
    private int pageSize=16;
    private String categoryId;
    private List<Bank_card_Bean.DataBean> dataList = new ArrayList<>();
    private View footerView;
    /**
     * Guards onRefresh against overlapping refreshes; cleared by a successful response or 1.5
     * seconds after the refresh starts.
     */
    private boolean refreshing;

    @Override
    protected int getLayoutId() {
        thisActivity = this;
        return R.layout.bank_meua_lay;
    }

    @Override
    protected void initViews() {
        ImageView closeButton = findView(R.id.img_back);
        closeButton.setOnClickListener(this);
        TextView titleView = findView(R.id.tx_search);
        swipeLayout = findView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = findView(R.id.recycleview);
        cardAdapter = new Bank_RecycleAdapter(thisActivity);
        GridLayoutManager manager = new GridLayoutManager(thisActivity, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        cardAdapter.setData(dataList);
        recyclerView.setAdapter(cardAdapter);
        View headerView = LayoutInflater.from(thisActivity).inflate(R.layout.bank_meua_head, recyclerView, false);
        footerView = LayoutInflater.from(thisActivity).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With an empty list the next request asks for page 1 again instead of moving
                // ahead.
                if(dataList.size()>0){
                    page++;
                }else{
                    page=1;
                }
                loadCards();
            }
        });
        Intent intent = getIntent();
        if(intent!=null){
            String cname = intent.getStringExtra("cname");
            categoryId = intent.getStringExtra("cid");
            titleView.setText(cname);
            if(!TextUtils.isEmpty(categoryId)) {
                loadCards();
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private void loadCards() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        if(!TextUtils.isEmpty(categoryId)){
            params.put("cid", categoryId);
        }
        ApiClient.postWithParams("creditcard", "cardlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        Bank_card_Bean mBean = gson.fromJson(result, Bank_card_Bean.class);
                        List<Bank_card_Bean.DataBean> res = mBean.getData();
                        if (res != null && res.size() > 0) {
                            // Example with pageSize 16: page 1 returns 16 items, which replace the
                            // list and show the footer. Page 2 returns 5, so the list grows to 21,
                            // the adapter is told 5 items were inserted starting at 16, and the
                            // footer hides because 5 < 16.
                            if (page == 1) {
                                dataList = res;
                                cardAdapter.setData(dataList);
                            } else {
                                dataList.addAll(res);
                                cardAdapter.notifyItemRangeInserted(dataList.size() - res.size(), res.size());
                            }
                            if (res.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty page keeps the current items and hides the footer.
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        // 401 hides the footer and calls logout; every other non-200 code only
                        // hides the footer.
                        if (jsonObject.getInt("code") == 401) {
                            footerView.setVisibility(View.GONE);
                            logout();
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshing = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int error) {
                // Undoes the increment from onLoadMore so the next scroll asks for the same page
                // again; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }
        });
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
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // Without a network connection the spinner stops at once and no request is sent.
            if (!NetworkUtils.isNetworkAvailable(thisActivity)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page=1;
            loadCards();
            // The spinner stops after a fixed 1.5 seconds whether or not the response has arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

}
