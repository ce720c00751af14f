/*
 * Shows the goods catalogue in a two-column grid. A header holds the sort tabs and a footer stays
 * visible while more pages may exist. Each page is requested from "servergoods"/"list" with page,
 * pagesize and order. Page 1 replaces dataList, and later pages are appended to it. The sort tabs
 * change order and reload from page 1. Pull-to-refresh reloads after a 1.5-second delay, and the
 * end-of-scroll listener moves page forward. The page, order and dataList fields are shared by all
 * these paths, and loadGoods reads them when it builds a request.
 */
package com.zennoria.yzjapplication.material;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Material_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Material_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Material_Activity activity;
    private SwipeRefreshLayout swipeLayout;
    private HeaderRecyclerView recycleView;
    /**
     * isRefreshing stops a second pull gesture from scheduling another reload while one is
     * pending.
     */
    private boolean isRefreshing, hasLoaded = false;
    private Material_RecycleAdapter adapter;
    private List<Material_Bean.DataBean> dataList = new ArrayList<>();
    private View footerView;
    /**
     * The page number starts at 1. onLoadMore raises it, reloadGoods and onRefresh reset it, and
     * onFailure moves it back one step.
     */
    private int page = 1;
    /**
     * Also used as the full-page threshold: a batch of 18 or more keeps the footer visible.
     */
    private int pageSize = 18;
    private TextView peopleText, topText, priceText;
    /**
     * Sent as the "order" field: "1" from the tx_pople tab, "2" from tx_top, and "3" or "4"
     * alternating on each tap of the price row.
     */
    private String order = "1";
    private ImageView priceArrowUp, priceArrowDown;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.material_lay;
    }

    @Override
    protected void initViews() {
        recycleView = (HeaderRecyclerView) getView(R.id.recycleview);
        adapter = new Material_RecycleAdapter(activity);
        GridLayoutManager mManager = new GridLayoutManager(activity, 2);
        recycleView.setLayoutManager(mManager);
        recycleView.setFocusable(false);
        recycleView.setHasFixedSize(true);
        // The adapter gets the empty list at first; a first-page response later replaces it
        // through setData.
        adapter.setData(dataList);
        recycleView.setAdapter(adapter);
        ImageView shopCart = (ImageView) getView(R.id.img_shop_cart);
        shopCart.setOnClickListener(this);
        RelativeLayout relSearch = (RelativeLayout) getView(R.id.rel_search);
        relSearch.setOnClickListener(this);
        // Inflated with the recycler as parent so that layout params apply, but not attached;
        // addHeaderView and addFooterView add them.
        View headView = LayoutInflater.from(activity).inflate(R.layout.material_head, recycleView, false);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recycleView, false);
        recycleView.addHeaderView(headView);
        recycleView.addFooterView(footerView);
        recycleView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // While the list is empty, scrolling to the end requests page 1 again instead of
                // advancing. For example, after a failed first load it retries page 1.
                if (dataList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });

        ImageView imgBack = (ImageView) getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        peopleText = (TextView) headView.findViewById(R.id.tx_pople);
        topText = (TextView) headView.findViewById(R.id.tx_top);
        peopleText.setOnClickListener(this);
        topText.setOnClickListener(this);
        priceText = (TextView) headView.findViewById(R.id.tx_price);
        priceArrowUp = (ImageView) headView.findViewById(R.id.img1);
        priceArrowDown = (ImageView) headView.findViewById(R.id.img2);
        RelativeLayout relPrice = (RelativeLayout) headView.findViewById(R.id.rel_price);
        relPrice.setOnClickListener(this);
        // First load uses page 1 and order "1".
        reloadGoods();
    }


    private void reloadGoods() {
        page = 1;
        loadGoods();
    }

    private void loadGoods() {

        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("order", order);

        ApiClient.postWithParams("servergoods", "list", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == 200) {
                        List<Material_Bean.DataBean> beanList = gson.fromJson(json, Material_Bean.class).getData();
                        if (null != beanList && beanList.size() > 0) {
                            if (page == 1) {
                                // A first-page response replaces the list reference, which drops
                                // any earlier items.
                                dataList = beanList;
                                adapter.setData(dataList);
                            } else {
                                dataList.addAll(beanList);
                                // The insert starts at the new count minus the batch size; for
                                // example, 18 items plus a full second page give 36 − 18 = 18.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - beanList.size(), beanList.size());
                            }

                            // A short batch, such as 7 items, means this was the last page, so the
                            // footer is hidden.
                            if (beanList.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else if (code == 401) {
                        // Code 401 hands off to logout from BaseActivity.
                        logout();
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                    footerView.setVisibility(View.GONE);
                }
                isRefreshing = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                if (page > 1) {
                    // Undoes the increment from onLoadMore, so the next scroll asks for the same
                    // page again; page 1 is never moved below 1.
                    page--;
                }
                footerView.setVisibility(View.GONE);
            }
        });


    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_shop_cart:
                navigateTo(Material_Order_Activity.class);
                break;
            case R.id.rel_search:
                navigateTo(Material_Search_Activity.class);
                break;
            case R.id.tx_pople:
                // Each tab turns its own label black, greys the others, resets both price arrows
                // and reloads from page 1.
                order = "1";
                peopleText.setTextColor(getResources().getColor(R.color.black));
                topText.setTextColor(getResources().getColor(R.color.gray_));
                priceText.setTextColor(getResources().getColor(R.color.gray_));
                priceArrowUp.setImageResource(R.mipmap.j_1);
                priceArrowDown.setImageResource(R.mipmap.j_2);
                reloadGoods();
                break;
            case R.id.tx_top:
                order = "2";
                peopleText.setTextColor(getResources().getColor(R.color.gray_));
                topText.setTextColor(getResources().getColor(R.color.black));
                priceText.setTextColor(getResources().getColor(R.color.gray_));
                priceArrowUp.setImageResource(R.mipmap.j_1);
                priceArrowDown.setImageResource(R.mipmap.j_2);
                reloadGoods();
                break;
            case R.id.rel_price:
                // The price row toggles between "3" and "4". Coming from another tab always gives
                // "3", and each order lights a different arrow icon.
                if (order.equals("3")) {
                    order = "4";
                    peopleText.setTextColor(getResources().getColor(R.color.gray_));
                    topText.setTextColor(getResources().getColor(R.color.gray_));
                    priceText.setTextColor(getResources().getColor(R.color.black));
                    priceArrowUp.setImageResource(R.mipmap.j_1_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                    reloadGoods();
                } else {
                    order = "3";
                    peopleText.setTextColor(getResources().getColor(R.color.gray_));
                    topText.setTextColor(getResources().getColor(R.color.gray_));
                    priceText.setTextColor(getResources().getColor(R.color.black));
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2_1);
                    reloadGoods();
                }

                break;
        }

    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            // When the device is offline, the spinner stops at once and no request is sent.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }

            // The handler is inherited from BaseActivity. After 1500 ms the spinner hides and page
            // 1 is requested. isRefreshing is cleared as soon as the request starts, not when it
            // completes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    page = 1;
                    loadGoods();
                    isRefreshing = false;
                }
            }, 1500);
        }
    }
}
