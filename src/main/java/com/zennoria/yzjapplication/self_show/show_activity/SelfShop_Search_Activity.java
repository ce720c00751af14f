/*
 * Searches shop goods by keyword and shows the results in a two-column grid with endless paging
 * and pull-to-refresh. The keyboard search action and the tx_search button both store the typed
 * keyword and call reloadGoods, which resets page to 1. Scrolling to the end advances page and
 * calls loadGoods for the next batch. loadGoods posts page, pagesize, order and keyword to
 * mallshop/list, replaces the list on page 1 and appends on later pages. page, goodsList and
 * isLoading are shared by these paths and the refresh handler.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.Show_RecycleAdapter;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 产品搜索
 */

public class SelfShop_Search_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SelfShop_Search_Activity context;
    private SwipeRefreshLayout refreshLayout;
    private HeaderRecyclerView recyclerView;

    private Show_RecycleAdapter adapter;


    /**
     * Set by onRefresh to block overlapping refreshes; cleared when the delayed refresh fires or a
     * load succeeds.
     */
    private boolean isLoading;//判断数据是加载中


    /**
     * Replaced, not cleared, when page 1 arrives, and the new list is handed to the adapter, so
     * this field and the adapter hold the same list before later pages are appended.
     */
    private List<Show_Goods_Bean.DataBean> goodsList = new ArrayList<>();

    private View footerView;
    /**
     * Last requested page, counting from 1. Each request asks for pageSize items, so page 3 covers
     * items 37 to 54.
     */
    private int page = 1;
    private int pageSize = 18;

    /**
     * Sort order sent unchanged with every request.
     */
    private String order = "1";
    private EditText searchEdit;
    private String keyword;

    @Override
    protected int getLayoutId() {
        context = this;
        return R.layout.selfshop_search_lay;
    }

    @Override
    protected void initViews() {
        RelativeLayout rel_search = getView(R.id.rel_search);
        rel_search.setOnClickListener(this);
        recyclerView = getView(R.id.recycleview);
        adapter = new Show_RecycleAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with the empty goodsList, so the grid stays empty until a search or a
        // scroll load.
        adapter.setGoodsList(goodsList);
        recyclerView.setAdapter(adapter);
        TextView tx_search = getView(R.id.tx_search);
        tx_search.setOnClickListener(this);
        searchEdit = getView(R.id.edit_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed by returning true;
                // other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast(getString(R.string.emty));

                    } else {
                        toggleSoftInput(searchEdit, true);
                        reloadGoods();

                    }
                    return true;
                }
                return false;
            }
        });
        // 添加空view
        View emtyView = LayoutInflater.from(context).inflate(R.layout.emty_head, recyclerView, false);
        // 添加footer view
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);
        // The footer starts hidden and is shown only after a full page arrives, since more items
        // may follow.
        footerView.setVisibility(View.GONE);
        recyclerView.addHeaderView(emtyView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With items shown, the next page is requested; with none, page restarts at 1, so
                // scrolling an empty grid loads the first page.
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }

                loadGoods();
            }
        });
        ImageView backImg = getView(R.id.img_back);
        backImg.setOnClickListener(this);
        // setupRefreshLayout
        refreshLayout = getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        searchEdit.setFocusable(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput(searchEdit, false);
            }
        }, 500);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private void reloadGoods() {
        page = 1;
        loadGoods();

    }

    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("order", order);
        // A null or empty keyword leaves the parameter out, so the request is not filtered by
        // keyword.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        ApiClient.postWithParams("mallshop", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Rolls page back after a failed load so the next scroll asks for the same page
                // again; page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {

                        Show_Goods_Bean bean = gson.fromJson(response, Show_Goods_Bean.class);
                        List<Show_Goods_Bean.DataBean> dataBeanList = bean.getData();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            // Page 1 replaces the list. Later pages are appended, and the adapter
                            // is told only about the new range, which starts at getItemCount()
                            // after addAll minus the batch size. For example, a count of 36 after
                            // adding 18 gives positions 18 to 35.
                            if (page == 1) {
                                goodsList = dataBeanList;
                                adapter.setGoodsList(goodsList);
                            } else {
                                goodsList.addAll(dataBeanList);
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - dataBeanList.size(), dataBeanList.size());
                            }
                            // A batch of 18 or more shows the footer because more pages may
                            // follow; a shorter batch, say 7, hides it.
                            if (dataBeanList.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty first page clears the grid; an empty later page leaves the
                            // list as it is and only hides the footer.
                            if (page == 1) {
                                goodsList = new ArrayList<>();
                                adapter.setGoodsList(goodsList);
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    } else if (code == 401) {
                        // Code 401 logs the user out; any other non-200 code only hides the
                        // footer.
                        logout();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse failures, including a body that is not JSON, show a network error
                    // toast.
                    showToast("网络异常，请检查重试...");
                }
                isLoading = false;

            }
        });

    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                toggleSoftInput(searchEdit, true);
                finish();
                break;
            case R.id.tx_search:
                keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(getString(R.string.emty));

                } else {
                    reloadGoods();
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is pending. Without network the spinner stops at once.
        // Otherwise, after 1.5 s, the spinner stops, page 1 is reloaded and the flag is cleared,
        // before that load has returned.
        if (!isLoading) {
            isLoading = true;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                return;
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        reloadGoods();
                        isLoading = false;
                    }
                }, 1500);
            }

        }

    }
}
