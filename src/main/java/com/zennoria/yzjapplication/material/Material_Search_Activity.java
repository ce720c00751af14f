/*
 * Searches material goods by keyword and shows the results in a two-column grid, with an empty
 * header view and a footer shown after a full page. The keyboard search action and the search
 * button store the keyword and restart at page 1 through reloadGoods. Scrolling to the end and
 * swipe refresh call loadGoods with the shared page field. loadGoods replaces the list on page 1,
 * appends later pages, hides the footer on short, empty or failed pages, logs out on code 401 and
 * steps page back on network failure. keyword changes only on a search action, so refresh and
 * load-more reuse the last submitted one.
 */
package com.zennoria.yzjapplication.material;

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
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Material_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * description :材料商城-搜索 界面
 */
public class Material_Search_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Material_RecycleAdapter adapter;
    private HeaderRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Assigned in getLayoutId and used as the Context for views, the adapter and network checks.
     */
    private Material_Search_Activity activity;
    /**
     * The same list object the adapter holds. Page 1 swaps in a new list and hands it to the
     * adapter, and later pages addAll into it.
     */
    private List<Material_Bean.DataBean> dataList = new ArrayList<>();
    /**
     * Set by onRefresh, and cleared by its timer or at the end of a successful response.
     */
    private boolean refreshing;
    private  int page = 1;
    /**
     * Rows per request, and also the threshold for showing the footer.
     */
    private int pageSize = 18;
    /**
     * Sort order sent with every request. Nothing here changes it.
     */
    private String order = "1";
    private View footerView;
    private EditText searchEdit;
    private String keyword;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.material_search_lay;
    }

    @Override
    protected void initViews() {
        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        adapter = new Material_RecycleAdapter(activity);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);
        TextView tx_search = (TextView) getView(R.id.tx_search);
        tx_search.setOnClickListener(this);
        searchEdit = (EditText) getView(R.id.edit_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty keyword only shows a toast and sends no request. Returning true
                    // consumes the search action either way.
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
        View headerView = LayoutInflater.from(activity).inflate(R.layout.emty_head,recyclerView, false);
         footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);
        footerView.setVisibility(View.GONE);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With no results yet, load-more restarts at page 1 instead of asking for page 2.
                if (dataList.size() > 0) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });

        ImageView imageBack = (ImageView) getView(R.id.img_back);
        imageBack.setOnClickListener(this);


        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        searchEdit.setFocusable(true);
        // The soft-input toggle runs 500 ms after the views are set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput(searchEdit,false);
            }
        },500);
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
        // Before any search, keyword is null and no keyword parameter is sent.
        if (!TextUtils.isEmpty(keyword)) {
           params.put("keyword", keyword);
       }
        ApiClient.postWithParams("servergoods", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Material_Bean material_bean = gson.fromJson(result,Material_Bean.class);
                        List<Material_Bean.DataBean> data = material_bean.getData();
                        if (data != null && data.size() > 0) {
                            if (page == 1) {
                                dataList = data;
                                adapter.setData(dataList);
                            } else {
                                dataList.addAll(data);
                                // The adapter already holds the grown list, so the insert starts
                                // at count minus new rows. For example, 18 rows plus 18 new gives
                                // a count of 36 and a start of 18.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - data.size(), data.size());
                            }
                            // A full page hints that more may follow. 18 rows shows the footer,
                            // and 17 hides it.
                            if (data.size()>=pageSize){
                                footerView.setVisibility(View.VISIBLE);
                            }else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page keeps the rows already shown and only hides the
                            // footer.
                            if (page == 1) {
                                dataList = new ArrayList<>();
                                adapter.setData(dataList);
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    } else if (code == 401) {
                        // Code 401 leaves the list and footer as they were and calls logout.
                        logout();
                    }else {
                        if (page == 1) {
                            dataList = new ArrayList<>();
                            adapter.setData(dataList);
                        }
                        footerView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any parse error, including a Gson failure, keeps the current list and only
                    // hides the footer.
                    showToast("网络异常，请检查重试...");
                    footerView.setVisibility(View.GONE);
                }
                refreshing = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Undoes the load-more increment so the same page is asked for next time. Page 1
                // is never lowered.
                if (page > 1) {
                    page--;
                }
                footerView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                toggleSoftInput(searchEdit,true);
                finish();
                break;

            case R.id.tx_search:
                // Unlike the keyboard action, the button path does not toggle the soft input
                // before searching.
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
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    page = 1;
                    loadGoods();
                    refreshing = false;
                }
            }, 1500);
        }
    }

}
