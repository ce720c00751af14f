/*
 * Searches stores by keyword and shows the paged results in a list with a header, a load-more
 * footer and pull-to-refresh. The search button sets the keyword and page 1 and calls searchShops.
 * searchShops posts the keyword, page, page size and the user's stored latitude and longitude,
 * then replaces the results for page 1 or appends them for later pages. Scrolling to the bottom
 * advances pageNo and pulling down resets it to 1, both calling searchShops again. The footer
 * shows only when the last page came back full, and no request is made while the keyword is empty.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zennoria.yzjapplication.adapter.Shop_RecycleAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索界面
 */
public class Shop_Search_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private UserConfig userConfig;
    private Shop_Search_Activity activity;

    @Override
    protected int getLayoutId() {
        // Sets activity and userConfig as a side effect of supplying the layout id; searchShops
        // later reads the location from userConfig.
        activity = Shop_Search_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.shop_search_lay;
    }

    @Override
    protected void initViews() {
        ImageView back = (ImageView) getView(R.id.img_back);//返回
        deleter = (ImageView) getView(R.id.deleter);//删除
        back.setOnClickListener(this);
        deleter.setOnClickListener(this);
        searchEditor = (EditText) getView(R.id.edit_search);//搜索
        searchText = (TextView) getView(R.id.tx_search);//搜索按钮
        searchText.setOnClickListener(this);


        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        resultAdapter = new Shop_RecycleAdapter(activity);
        // The adapter starts out with the empty results list.
        resultAdapter.setGoods(results);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(resultAdapter);

        headView = LayoutInflater.from(activity).inflate(R.layout.exchange_search_head, recyclerView, false);
        //底部加载更多的布局
        footView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);
        // This footer is the load-more row: it starts hidden, and searchShops shows it only after
        // a full page.
        footView.setVisibility(View.GONE);
        //添加头
        recyclerView.addHeaderView(headView);
        //添加底
        recyclerView.addFooterView(footView);
        // 滑动到到底部监听
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            // An empty list restarts from page 1, otherwise the next page is requested;
            // searchShops itself returns if no keyword has been searched yet.
            @Override
            public void onLoadMore() {
                if (results.size() > 0) {
                    pageNo = pageNo + 1;
                } else {
                    pageNo = 1;
                }
                searchShops();
            }
        });
        searchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    deleter.setVisibility(View.VISIBLE);
                } else {
                    deleter.setVisibility(View.GONE);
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

    @Override
    protected void initListeners() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput(searchEditor, false);//弹起键盘
            }
        }, 400);
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                toggleSoftInput(searchEditor, true);//降下键盘
                finish();
                break;
            case R.id.tx_search:
                // The box text becomes the keyword for every later page and refresh; an empty box
                // stops here with a toast and leaves the keyword empty, so scrolling and
                // refreshing request nothing.
                keyword = searchEditor.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                toggleSoftInput(searchEditor, true);//降下键盘
                // A new search always starts from page 1, which makes searchShops replace the list
                // rather than append to it.
                pageNo = 1;
                searchShops();
                break;
            case R.id.deleter:
                searchEditor.setText("");
                break;
        }
    }

    private String keyword;
    private SwipeRefreshLayout swipeLayout;
    private HeaderRecyclerView recyclerView;
    private Shop_RecycleAdapter resultAdapter;
    private List<Shop_DetailBean.DataBean> results = new ArrayList<>();
    private int pageNo = 1;
    /**
     * A page with 18 or more items is taken to mean more may follow, and the footer is shown.
     */
    private int pageSize = 18;
    private ImageView deleter;
    private EditText searchEditor;
    private TextView searchText;
    private View headView, footView;
    /**
     * Guards onRefresh against overlapping pulls until the spinner is reset.
     */
    private boolean refreshing;

    private void searchShops() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("page", String.valueOf(pageNo));
        parameters.put("pagesize", String.valueOf(pageSize));
        parameters.put("lat", String.valueOf(userConfig.lat));
        parameters.put("lnt", String.valueOf(userConfig.lnt));
        parameters.put("keyword", keyword);
        ApiClient.postWithParams("traderstoring", "list", parameters, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Shop_DetailBean detailBean = gson.fromJson(response, Shop_DetailBean.class);
                        List<Shop_DetailBean.DataBean> data = detailBean.getData();
                        if (data != null && data.size() > 0) {
                            // Page 1 replaces results with the returned list, so later pages are
                            // appended to that list and announced as a range at the end of the
                            // adapter.
                            if (pageNo == 1) {
                                results = data;
                                resultAdapter.setGoods(results);
                            } else {
                                results.addAll(data);
                                //刷新数据
                                resultAdapter.notifyItemRangeInserted(resultAdapter.getItemCount() - data.size(), data.size());
                            }
                            if (data.size() >= pageSize) {
                                footView.setVisibility(View.VISIBLE);
                            } else {
                                footView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty first page clears the shown results; an empty later page
                            // only hides the footer, and pageNo stays at that empty page's number.
                            if (pageNo == 1) {
                                resultAdapter.clearGoods();
                            }
                            footView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any code other than 200 only hides the footer; a JSON parse failure is
                        // printed and changes nothing.
                        footView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, and the shown list stays as it was.
            @Override
            public void onFailure(Call call, Exception e, int errorType) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once and nothing is requested.
        if (!refreshing) {
            refreshing = true;
            boolean isConnection = NetworkUtils.isNetworkAvailable(activity);
            if (!isConnection) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            pageNo = 1;
            searchShops();
            // The spinner is turned off after a fixed 1.5 s, whether or not the response has
            // arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }
}
