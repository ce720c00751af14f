/*
 * Lists the shop goods of one category, named by the "goods_name" extra, in a two-column grid with
 * pull-to-refresh and endless scrolling. Pages come from the "mallshop"/"list" endpoint using
 * page, a page size of 18, a sort order and the category. Page 1 replaces the list, and later
 * pages are appended. The scroll listener, onRefresh and the request callback share the page,
 * goodsList and loading fields. The footer stays visible only while the last page returned was
 * full.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.content.Intent;
import android.graphics.Color;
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

public class SaleShop_Meua_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private HeaderRecyclerView recyclerView;
    /**
     * Only onRefresh checks this flag. Scroll-triggered loads can start while another request is
     * still running.
     */
    private boolean loading;
    private Show_RecycleAdapter adapter;
    /**
     * On page 1 this reference is replaced by the list just parsed. The adapter is handed the new
     * list each time, so both keep pointing at the same object.
     */
    private List<Show_Goods_Bean.DataBean> goodsList = new ArrayList<>();
    /**
     * A page that returns pageSize items, here 18, is taken to mean more may follow.
     */
    private int page = 1, pageSize = 18;
    private View footerView;
    /**
     * sortOrder is sent as "order" and is only ever "1" in this class.
     */
    private String goodsName, sortOrder = "1";
    private SaleShop_Meua_Activity context;

    @Override
    protected int getLayoutId() {
        context = this;
        return R.layout.sale_shop_meua_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent!=null){
            goodsName = intent.getStringExtra("goods_name");
        }
        TextView name = (TextView) getView(R.id.name);
        name.setText(goodsName);
        ImageView backBtn = (ImageView) getView(R.id.back_btn);
        backBtn.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        adapter = new Show_RecycleAdapter(context);
        // Two columns. HeaderRecyclerView adds the header and footer views around the adapter's
        // items.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // The adapter is given the shared list before it is attached, so appends to goodsList show
        // up after notifyItemRangeInserted.
        adapter.setGoodsList(goodsList);
        recyclerView.setAdapter(adapter);
        //添加头部和底部
        View headerView = LayoutInflater.from(context).inflate(R.layout.emty_head, recyclerView,false);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView,false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request; a failed request steps it back.
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });

        // The first page loads as soon as the views are ready. Pull-to-refresh is not needed for
        // it.
        reloadGoods();
    }

    private void reloadGoods() {
        page = 1;
        loadGoods();
    }

    private void loadGoods() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagesize", String.valueOf(pageSize));
        paramsMap.put("order",sortOrder);
        // Without a goods name the request carries no "cate", and the server returns the list
        // unfiltered.
        if (!TextUtils.isEmpty(goodsName))paramsMap.put("cate",goodsName);

        ApiClient.postWithParams("mallshop", "list", paramsMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    int code = new JSONObject(result).getInt("code");
                    if (code == 200) {
                        List<Show_Goods_Bean.DataBean> goodsBeanList = gson.fromJson(result, Show_Goods_Bean.class).getData();
                        if (goodsBeanList != null && goodsBeanList.size() > 0) {
                            if (page == 1) {//第一页，替换列表
                                goodsList = goodsBeanList;
                                adapter.setGoodsList(goodsList);
                            } else {//加载更多，追加数据
                                goodsList.addAll(goodsBeanList);
                                // The start index is the adapter count minus the new items. For
                                // example, 18 items already shown plus 18 appended gives a count
                                // of 36, so 18 are inserted starting at 18.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - goodsBeanList.size(), goodsBeanList.size());
                            }
                            // A full page keeps the footer visible. A short page, for example 7
                            // items, hides it, and so does an empty page or an error code.
                            if (goodsBeanList.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {//没有更多数据了
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else if (code == 401) {//需要重新登录
                        // Code 401 calls logout and leaves the footer as it was.
                        logout();
                    } else {//其他错误
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
                // The loading flag is cleared only after a response arrives. onFailure leaves it,
                // so after a failure it is cleared only by the 1500 ms timer in onRefresh.
                loading = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // page never drops below 1, so a failed first page is simply requested again as
                // page 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    @Override
    public void viewClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {//防止重复刷新
            loading = true;
            // Without a network, the spinner stops at once and no request is sent.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                refreshLayout.setRefreshing(false);
                loading = false;
                return;
            }
            reloadGoods();
            // The spinner stops after 1500 ms whether or not the response has arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);

        }
    }

}
