/*
 * Searches gifts by keyword and shows the results in a two-column grid with a header and a "more"
 * footer. Tapping search resets page to 1 and calls searchShops, which posts keyword, page and
 * pagesize 18 to zgnmt/usershop/list. Scrolling to the end advances page, and pull-to-refresh
 * reloads page 1. A page-1 reply replaces the list and later pages are appended, while a failed
 * request for a later page steps page back. keyword is set only by the search button, so scrolling
 * or refreshing before any search sends nothing.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.exchange.Exchange_RecycleAdapter;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 搜索礼品
 */
public class DH_Search_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private DH_Search_Activity activity;
    private ImageView clearButton;
    private TextView searchButton;
    private EditText searchEdit;
    private SwipeRefreshLayout swipeLayout;
    private HeaderRecyclerView recyclerView;
    private Exchange_RecycleAdapter adapter;
    private View footerView;
    /**
     * Guards onRefresh against starting a second refresh while the spinner from the first is still
     * up.
     */
    private boolean refreshing;
    /**
     * Shared with the adapter. A page-1 reply replaces this reference, which is why setGoods is
     * called again there, and later pages add to the same list.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    /**
     * page counts from 1; pageSize is sent as pagesize and also decides whether the footer shows.
     */
    private int page = 1,pageSize = 18;

    /**
     * Captured only when search is tapped, so editing the box afterwards does not change later
     * page loads until search is tapped again.
     */
    private String keyword;
    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.dh_search_act;
    }
    @Override
    protected void initViews() {
        ImageView back = (ImageView) findView(R.id.img_back);
        clearButton = (ImageView) findView(R.id.deleter);
        back.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit = (EditText) findView(R.id.edit_search);
        searchButton = (TextView) findView(R.id.tx_search);
        searchButton.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) findView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (HeaderRecyclerView) findView(R.id.recycleview);

        adapter = new Exchange_RecycleAdapter(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);

        adapter.setGoods(goodsList);
        recyclerView.setAdapter(adapter);

        // The footer starts hidden and is shown only after a full page arrives.
        View head = LayoutInflater.from(activity).inflate(R.layout.exchange_search_head,recyclerView,false);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot,recyclerView,false);
        footerView.setVisibility(View.GONE);
        recyclerView.addHeaderView(head);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: after a first page of 18 items, reaching the end requests page 2; with
                // an empty list it asks for page 1 again instead.
                if (goodsList.size() > 0){
                    page++;
                }else {
                    page = 1;
                }
                searchShops();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only while the box has text.
                if (!TextUtils.isEmpty(s.toString())){
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    private void searchShops(){
        // No keyword means no request; this covers scroll and refresh before the first search.
        if (TextUtils.isEmpty(keyword)){
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(pageSize));
        params.put("keyword",keyword);
        ApiClient.postWithPath("zgnmt", "usershop", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        Exchange_Goods_Bean bean = gson.fromJson(response,Exchange_Goods_Bean.class);
                        if (bean.getData() != null){
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> list = bean.getData().getData();
                            if (list != null && list.size() > 0){
                                // Example: with 18 items loaded and 18 more arriving, the insert
                                // is notified from index 18 for 18 items.
                                if (page == 1){
                                    goodsList = list;
                                    adapter.setGoods(goodsList);
                                }else {
                                    int start = goodsList.size();
                                    goodsList.addAll(list);
                                    adapter.notifyItemRangeInserted(start,list.size());
                                }

                                // A full page of 18 suggests more may follow, so the footer is
                                // shown; a shorter page hides it.
                                if (list.size() >= pageSize){
                                    footerView.setVisibility(View.VISIBLE);
                                }else {
                                    footerView.setVisibility(View.GONE);
                                }
                            }else {
                                // An empty first page clears the shown results; an empty later
                                // page only hides the footer.
                                if (page == 1){
                                    adapter.clear();
                                }
                                footerView.setVisibility(View.GONE);
                            }
                        }else {
                            footerView.setVisibility(View.GONE);
                        }
                    }else {
                        footerView.setVisibility(View.GONE);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                // Stepping back makes the next load-more request the page that failed; page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }
    @Override
    protected void initListeners() {
        // Calls toggleSoftInput with false 400 ms after setup; the back and search actions call it
        // with true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput(searchEdit,false);
            }
        },400);
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                toggleSoftInput(searchEdit,true);
                finish();
                break;
            case R.id.deleter:
                searchEdit.setText("");
                break;
            case R.id.tx_search:
                // Reads the box afresh each tap; empty text shows a toast and leaves the previous
                // results and page untouched.
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)){
                    showToast("搜索内容不能为空");
                    return;
                }
                page = 1;

                toggleSoftInput(searchEdit,true);
                searchShops();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once. Otherwise page 1 is requested and the
        // spinner is cleared after a fixed 1500 ms, whether or not the reply has come back.
        if (!refreshing){
            refreshing = true;
            if(!NetworkUtils.isNetworkAvailable(activity)){
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;

            searchShops();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            },1500);
        }
    }
}
