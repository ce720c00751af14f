/*
 * Shows a paged two-column product grid from the "tlj"/"list" endpoint, with three sort buttons
 * and pull-to-refresh. The fields page, order and goods hold the paging state: page 1 replaces the
 * data, while later pages are appended as the endless scroll listener advances page. Sort clicks
 * and refresh reset page to 1 and reload. A footer view is shown only while the last response
 * filled a whole page.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Tao_Gold_Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Tao_Gold_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Context context;
    private TextView compositeView, salesView, priceView;
    private HeaderRecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private View footerView;
    /**
     * pageSize is sent as "each"; a response with fewer items is read as the last page.
     */
    private int page = 1, pageSize = 18;
    private Tao_Gold_Adapter goldAdapter;
    private Gson gson;
    /**
     * 搜索排序(1:综合排序;2:按照销量排序;3:按照价格排序)
     */
    private String order = "1";
    /**
     * Guards against overlapping refreshes until the spinner is cleared 1500 ms later.
     */
    private boolean refreshing;
    /**
     * Replaced by the response list on page 1 and appended to on later pages.
     */
    private List<CommodyList.DataBean> goods = new ArrayList<>();

    /**
     * Besides returning the layout, caches the activity as context and creates the Gson used to
     * parse list responses.
     */
    @Override
    protected int getLayoutId() {
        context = getActivity();
        gson = new Gson();
        return R.layout.tao_gold_fragment;
    }

    @Override
    protected void initRootView(View rootView) {
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        compositeView = rootView.findViewById(R.id.composite);
        salesView = rootView.findViewById(R.id.sales);
        priceView = rootView.findViewById(R.id.price);

        compositeView.setOnClickListener(this);
        salesView.setOnClickListener(this);
        priceView.setOnClickListener(this);

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.recycleview);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);

        goldAdapter = new Tao_Gold_Adapter(context);
        goldAdapter.setData(goods);
        recyclerView.setAdapter(goldAdapter);

        swipeLayout.setOnRefreshListener(this);
        // The header and footer are added to the HeaderRecyclerView, so the footer can be shown or
        // hidden without changing the product data.
        View firstHead = LayoutInflater.from(context).inflate(R.layout.emty_head, recyclerView, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(firstHead);
        recyclerView.addFooterView(footerView);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Advances the page only when data is already loaded; with no items the next
                // request asks for page 1 again.
                if (goods.size() > 0) page++;
                else page = 1;
                loadGoods();
            }
        });

        loadGoods();
    }

    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order", order);
        // "agent_vip" is always sent as "0"; the other parameters follow the current sort and
        // page.
        params.put("agent_vip", "0");
        params.put("page", String.valueOf(page));
        params.put("each", String.valueOf(pageSize));
        ApiClient.postWithParams("tlj", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                // Failures only close the loading dialog, leaving the list and footer unchanged.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(json, CommodyList.class);
                        List<CommodyList.DataBean> liveList = commodyList.getData();
                        if (liveList != null && liveList.size() > 0) {
                            // Page 1 swaps in the new list; later pages append and notify a range
                            // that starts at the adapter count minus the new items, e.g. a count
                            // of 36 after adding 18 inserts at 18.
                            if (page == 1) {
                                goods = liveList;
                                goldAdapter.setData(goods);
                            } else {
                                goods.addAll(liveList);
                                goldAdapter.notifyItemRangeInserted(goldAdapter.getItemCount() - liveList.size(), liveList.size());
                            }
                            // A full page (18 or more) shows the footer as a sign that more may
                            // follow; a shorter page hides it.
                            if (liveList.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty first page clears the grid, while an empty later page only
                            // hides the footer.
                            if (page == 1) goldAdapter.clear();
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and parse failure, so the dialog opened by a sort click
                // is always closed.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // Without a network the spinner stops at once and no request is made.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadGoods();
            // The spinner stops after a fixed 1500 ms whether or not the request has finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View view) {
        // Each sort button turns itself red and grays the other two, sets order to its code,
        // restarts at page 1 and shows the loading dialog that the request callbacks dismiss.
        switch (view.getId()) {
            case R.id.composite:
                compositeView.setTextColor(getResources().getColor(R.color.red3));
                salesView.setTextColor(getResources().getColor(R.color.gray_new_lift));
                priceView.setTextColor(getResources().getColor(R.color.gray_new_lift));
                order = "1";
                page = 1;
                //显示加载对话框
                showLoadingDialog(context, getString(R.string.loading));
                loadGoods();
                break;
            case R.id.sales:
                compositeView.setTextColor(getResources().getColor(R.color.gray_new_lift));
                salesView.setTextColor(getResources().getColor(R.color.red3));
                priceView.setTextColor(getResources().getColor(R.color.gray_new_lift));
                order = "2";
                page = 1;
                //显示加载对话框
                showLoadingDialog(context, getString(R.string.loading));
                loadGoods();
                break;
            case R.id.price:
                compositeView.setTextColor(getResources().getColor(R.color.gray_new_lift));
                salesView.setTextColor(getResources().getColor(R.color.gray_new_lift));
                priceView.setTextColor(getResources().getColor(R.color.red3));
                order = "3";
                page = 1;
                //显示加载对话框
                showLoadingDialog(context, getString(R.string.loading));
                loadGoods();
                break;
            default:
                break;
        }

    }
}
