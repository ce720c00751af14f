/*
 * Lists goods of one category, taken from the "TBCate" argument and sent as cname, from the
 * goods/viplist endpoint in a paged grid. Page 1 is loaded when the root view is set up, and sort
 * clicks, pull-to-refresh and load-more go through loadGoods again. loadGoods reads pageNumber,
 * pageSize, sortOrder and category when it is called. Two flags split the guarding: isLoading
 * covers pull-to-refresh, and isLoadingMore covers load-more. onTouch records the drag direction
 * and onScroll the positions, and onScrollStateChanged combines them to request the next page.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class VipShop_AllFragment extends BaseLazyFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener {

    private TextView popularTab;
    private TextView newestTab;
    private TextView topTab;
    private TextView priceTab;
    private RelativeLayout priceLayout;
    private RelativeLayout offerLayout;
    private ImageView priceIconFirst;
    private ImageView priceIconSecond;
    private ImageView offerIconFirst;
    private ImageView offerIconSecond;
    private List<TextView> tabs;
    private Gson gson;
    private UserConfig userConfig;
    private GridView goodsGrid;
    /**
     * Never null after initRootView: a missing or empty argument becomes "".
     */
    private String category;
    private VipGoodsGridAdapter adapter;
    /**
     * The 1-based page sent as "page". It is reset to 1 by sort clicks and refresh, incremented by
     * load-more, and decremented on a failed request only while above 1.
     */
    private int pageNumber = 1;
    /**
     * Sent as "each", the number of items per page.
     */
    private int pageSize = 16;
    /**
     * The direction the next price click will use. It is flipped after each price request, and
     * updateTabs reads it before the flip so the arrows match the request.
     */
    private boolean priceAsc = true;
    private boolean offerAsc = true;
    /**
     * Set to 0 for the popular and top tabs, 1 for price and 2 for offer. It selects which arrow
     * pair updateTabs highlights or resets.
     */
    private int sortType = 0;
    public String sortOrder = "0";
    private SwipeRefreshLayout swipeLayout;
    private List<VIP_Goods_Bean.DataBean> goodsList = new ArrayList<>();
    /**
     * Blocks a second pull-to-refresh. It is set in onRefresh, cleared when the delayed runnable
     * runs, and cleared again after every response or error.
     */
    private boolean isLoading = false;
    /**
     * Set to firstVisible + visibleCount in onScroll, and compared against totalItemCount to
     * detect the end of the grid.
     */
    private int lastVisibleItem;
    private float touchDownX;
    private float touchDownY;
    /**
     * Set to true on each ACTION_MOVE more than 30 px above the touch-down point, and to false
     * otherwise.
     */
    private boolean swipedUp;
    private Object picassoTag;
    /**
     * Guards load-more. It is cleared 1.5 s after each response, which throttles page requests, or
     * at once when a request fails.
     */
    private boolean isLoadingMore = false;
    int totalItemCount;

    @Override
    protected int getLayoutId() {
        return R.layout.jdpdd_fraglay;
    }

    @Override
    protected void initRootView(View view) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        picassoTag = new Object();
        category = getArguments().getString("TBCate");
        if (TextUtils.isEmpty(category)) {
            category = "";
        }
        popularTab = (TextView) view.findViewById(R.id.tx_pople);
        popularTab.setOnClickListener(this);
        newestTab = (TextView) view.findViewById(R.id.tx_newest);
        offerLayout = (RelativeLayout) view.findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);

        topTab = (TextView) view.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = (TextView) view.findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) view.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceIconFirst = (ImageView) view.findViewById(R.id.img1);
        priceIconSecond = (ImageView) view.findViewById(R.id.img2);
        priceIconFirst.setImageResource(R.mipmap.j_1);
        priceIconSecond.setImageResource(R.mipmap.j_2);
        tabs = new ArrayList<>();

        offerIconFirst = (ImageView) view.findViewById(R.id.img1_offer);
        offerIconSecond = (ImageView) view.findViewById(R.id.img2_offer);
        offerIconFirst.setImageResource(R.mipmap.j_1);
        offerIconSecond.setImageResource(R.mipmap.j_2);
        tabs.add(popularTab);
        tabs.add(newestTab);
        tabs.add(topTab);
        tabs.add(priceTab);

        goodsGrid = (GridView) view.findViewById(R.id.commody_grid);
        goodsGrid.setOnScrollListener(this);
        goodsGrid.setOnTouchListener(this);

        adapter = new VipGoodsGridAdapter(getActivity());
        goodsGrid.setAdapter(adapter);
        // The position i indexes goodsList. The size check and the catch make a click on an empty
        // list, or any exception from get or the cast, do nothing.
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (goodsList.size() > 0) {
                        startActivity(new Intent(getActivity(), VIP_GoodsDetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(i)));
                    }
                } catch (Exception e) {

                }
            }
        });
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.gray_del),
                Color.GREEN, // green
                Color.BLUE // blue
        );
        // The pull distance, in pixels, needed to trigger onRefresh.
        swipeLayout.setDistanceToTriggerSync(300);

        loadGoods();
    }

    /**
     * Sends an asynchronous POST for the current page, sort and category, with no keyword, and
     * returns at once. The "sign" parameter is DesEncryptor.encrypt applied to "goods,viplist,"
     * followed by Configure.sign_key.
     */
    private void loadGoods() {
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.baseUrl + "goods/viplist")
                .addParams("sign", DesEncryptor.encrypt("goods,viplist," + Configure.sign_key))
                .addParams("page", String.valueOf(pageNumber))
                .addParams("each", String.valueOf(pageSize))
                .addParams("sort", sortOrder)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("cname", category)
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                if (pageNumber > 1) {
                    pageNumber--;
                }
                isLoading = false;
                isLoadingMore = false;
            }

            // Page 1 takes the response list as goodsList, while later pages are appended. An
            // empty list or a code other than 200 changes nothing and shows no message. The flag
            // resets sit after the try block, so they run even when parsing throws.
            public void parseResponse(String response, int id) {
                try {
                    JSONObject body = new JSONObject(response);
                    if (body.getInt("code") == 200) {
                        VIP_Goods_Bean vipBean = gson.fromJson(response, VIP_Goods_Bean.class);
                        List<VIP_Goods_Bean.DataBean> dataBeanList = vipBean.getData();
                        if (dataBeanList.size() > 0) {
                            if (pageNumber == 1) {
                                goodsList = dataBeanList;
                                adapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(dataBeanList);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {

                }
                isLoading = false;
                // Keeps load-more blocked for 1.5 s after each response.
                new Handler().postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  isLoadingMore = false;
                                              }
                                          }
                        , 1500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_pople:
                sortType = 0;
                updateTabs(popularTab);
                sortOrder = "0";
                resetList();
                loadGoods();
                break;
            case R.id.tx_top:
                sortType = 0;
                updateTabs(topTab);
                sortOrder = "1";
                resetList();
                loadGoods();
                break;
            case R.id.rel_offer:
                sortType = 2;
                updateTabs(newestTab);
                resetList();
                if (offerAsc) {
                    sortOrder = "4";
                    loadGoods();
                    offerAsc = !offerAsc;
                } else {
                    sortOrder = "5";
                    loadGoods();
                    offerAsc = !offerAsc;
                }
                break;
            case R.id.rel_price:
                sortType = 1;
                updateTabs(priceTab);

                resetList();
                if (priceAsc) {
                    sortOrder = "2";
                    loadGoods();
                    priceAsc = !priceAsc;
                } else {
                    sortOrder = "3";
                    loadGoods();
                    priceAsc = !priceAsc;
                }
                break;
        }
    }

    /**
     * Returns to page 1 and scrolls to the top. The old items stay until the page-1 response
     * replaces them.
     */
    private void resetList() {
        pageNumber = 1;
        goodsGrid.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Colours the selected tab black and the rest gray. For sortType 1 or 2, it sets the selected
     * pair's arrows from the current direction flag and resets the other pair. For sortType 0, it
     * resets both pairs to j_1/j_2.
     */
    private void updateTabs(TextView selectedTab) {
        if (tabs == null || tabs.size() == 0) return;
        for (TextView tab : tabs) {
            if (selectedTab == tab) {
                selectedTab.setTextColor(getResources().getColor(R.color.black));
            } else {
                tab.setTextColor(getResources().getColor(R.color.gray_));
            }
            if (selectedTab == tab) {
                if (sortType == 1) {
                    if (priceAsc) {
                        priceIconFirst.setImageResource(R.mipmap.j_1);
                        priceIconSecond.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceIconFirst.setImageResource(R.mipmap.j_1_1);
                        priceIconSecond.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortType == 2) {
                    if (offerAsc) {
                        offerIconFirst.setImageResource(R.mipmap.j_1);
                        offerIconSecond.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerIconFirst.setImageResource(R.mipmap.j_1_1);
                        offerIconSecond.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                if (sortType == 1) {
                    offerIconFirst.setImageResource(R.mipmap.j_1);
                    offerIconSecond.setImageResource(R.mipmap.j_2);
                } else if (sortType == 2) {
                    priceIconFirst.setImageResource(R.mipmap.j_1);
                    priceIconSecond.setImageResource(R.mipmap.j_2);
                } else {
                    offerIconFirst.setImageResource(R.mipmap.j_1);
                    offerIconSecond.setImageResource(R.mipmap.j_2);
                    priceIconFirst.setImageResource(R.mipmap.j_1);
                    priceIconSecond.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    isLoading = false;
                    isLoadingMore = true;
                    pageNumber = 1;
                    loadGoods();
                }
            }, 1500);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }

        int i = event.getAction();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float nowX = event.getX();
            float nowY = event.getY();
            if (touchDownY - nowY > 30) {
                swipedUp = true;
            } else
                swipedUp = false;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (totalItemCount == lastVisibleItem && scrollState ==
                SCROLL_STATE_TOUCH_SCROLL) {
            if (swipedUp) {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    pageNumber++;
                    loadGoods();
                }

            }
        }
        switch (scrollState) {
            case 0:
                Picasso.with(getActivity()).resumeTag(picassoTag);
                break;
            case 1:
                Picasso.with(getActivity()).pauseTag(picassoTag);
                break;
            case 2:
                Picasso.with(getActivity()).pauseTag(picassoTag);
                break;
            default:
                break;

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        lastVisibleItem = i + i1;
        totalItemCount = i2;
    }
}
