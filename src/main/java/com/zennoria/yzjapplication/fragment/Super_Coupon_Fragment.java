/*
 * Shows a paged, sortable list of goods fetched as JSON from the goods/tblist endpoint, either for
 * a market code ("Market_code") or a source code ("the_code"), and opens a detail screen for a
 * tapped item. Tab clicks and pull-to-refresh reset page to 1 and call loadGoods, which hands off
 * to loadMarketGoods in market mode. Infinite scrolling increments page and calls the same loader.
 * Response handlers replace goodsList on page 1 and append on later pages. The shared flags
 * loading and refreshing stop overlapping requests, and the touch and scroll callbacks together
 * detect an upward swipe at the list end.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.adapter.CommodityGridAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The fragment is its own listener for pull-to-refresh, tab clicks, list touches and list
 * scrolling, so all of these callbacks share the paging and sort fields below.
 */
public class Super_Coupon_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

    private TextView titleView, peopleTab, newestTab, topTab, priceTab;//标题，人气，最新，上架，价格
    private ImageView priceArrow1, priceArrow2, offerArrow1, offerArrow2;//价格或上架的排序箭头

    private CommodityGridAdapter goodsAdapter;
    private ListView goodsListView;

    private Context context;
    /**
     * page is 1-based and is the page the next request asks for; pageSize is sent as "each", so
     * every request asks for 14 items.
     */
    private int page = 1, pageSize = 14;
    private boolean priceAscending = true, offerAscending = true;//分别表示是否是升序排列
    private int sortMode = 0;//0代表人气 1代表价格 2代表上架

    /**
     * After a first-page response this becomes the list object parsed by Gson and is handed to the
     * adapter; later pages are appended to that same object before notifyDataSetChanged is called.
     */
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    private RelativeLayout priceLayout, offerLayout;
    private String marketCode = "";
    /**
     * A fresh object per fragment, paused and resumed in onScrollStateChanged, so only image
     * requests carrying this tag are affected.
     */
    private Object picassoTag;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * sortType is the value sent as "sort": "0" for the popularity tab, "1" for the top tab, "2"
     * or "3" for price and "4" or "5" for the offer sort, depending on the direction flags when
     * clicked.
     */
    private String theCode, sortType = "0";//默认是人气排序
    private List<TextView> tabs;
    /**
     * Read once from the arguments in initRootView; it decides which loader loadGoods uses for
     * every later request.
     */
    private boolean isMarket;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True from a pull gesture until the delayed reload starts or a response is handled; further
     * pulls while it is true are ignored.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        // initRootView builds the adapter with context and may start a load that reads userConfig
        // and gson, so these must be set before it runs.
        picassoTag = new Object();
        userConfig = UserConfig.instance();
        gson = new Gson();
        context = getActivity();
        return R.layout.super_coupon_lay;
    }

    @Override
    protected void initRootView(View rootView) {
        // Sizes the top spacer view to the status bar height so the title sits below the status
        // bar.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        titleView = (TextView) rootView.findViewById(R.id.main_title);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.lin_all);

        peopleTab = (TextView) rootView.findViewById(R.id.tx_pople);
        peopleTab.setOnClickListener(this);
        newestTab = (TextView) rootView.findViewById(R.id.tx_newest);
        offerLayout = (RelativeLayout) rootView.findViewById(R.id.rel_offer);
        topTab = (TextView) rootView.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = (TextView) rootView.findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) rootView.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);

        priceArrow1 = (ImageView) rootView.findViewById(R.id.img1);
        priceArrow2 = (ImageView) rootView.findViewById(R.id.img2);
        priceArrow1.setImageResource(R.mipmap.j_1);
        priceArrow2.setImageResource(R.mipmap.j_2);
        // The four labels that highlightTab recolors; a tab missing from this list would never be
        // turned gray.
        tabs = new ArrayList<>();
        offerArrow1 = (ImageView) rootView.findViewById(R.id.img1_offer);
        offerArrow2 = (ImageView) rootView.findViewById(R.id.img2_offer);
        offerArrow1.setImageResource(R.mipmap.j_1);
        offerArrow2.setImageResource(R.mipmap.j_2);

        tabs.add(peopleTab);
        tabs.add(newestTab);
        tabs.add(topTab);
        tabs.add(priceTab);
        // The offer sort is triggered by its surrounding layout, and onClick highlights newestTab
        // for it, so newestTab itself gets no listener.
        offerLayout.setOnClickListener(this);

        goodsListView = (ListView) rootView.findViewById(R.id.commody_grid);
        // Scroll and touch listeners work together: onTouch records swipe direction, onScroll
        // records the position, and onScrollStateChanged decides whether to load the next page.
        goodsListView.setOnScrollListener(this);
        goodsListView.setOnTouchListener(this);
        goodsAdapter = new CommodityGridAdapter(context);
        goodsListView.setAdapter(goodsAdapter);

        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Without a network, message 1 is posted to messageHandler, which shows a toast,
                // and no screen is opened.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    messageHandler.sendEmptyMessage(1);
                    return;
                }
                // Any exception while building or starting the intent, for example an out-of-range
                // position, is swallowed and the tap does nothing.
                try {
                    if (goodsList.size() > 0) {
                        // The detail screen receives the tapped item plus at most the first ten
                        // items of the current list.
                        List<CommodyList.DataBean> tops = getTopGoods();
                        startActivity(new Intent(context, Goods_DetailActivity.class)
                                .putExtra("goodsBean", (Serializable) goodsList.get(position))
                                .putExtra("GoodsBean_List", (Serializable) tops));
                    } else {
                        startActivity(new Intent(context, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(position)));
                    }
                } catch (Exception e) {

                }

            }
        });


        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        // The pull must travel 300 px before onRefresh fires.
        swipeLayout.setDistanceToTriggerSync(300);
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and the title keeps its layout text.
        if (bundle != null) {
            isMarket = bundle.getBoolean("isMarket", false);
            if (isMarket) {
                String theName = bundle.getString("title_name");
                marketCode = bundle.getString("Market_code");
                titleView.setText(theName);
                if (!TextUtils.isEmpty(marketCode)) {
                    // For "cjq" the lin_all container is hidden; loadMarketGoods also sends "cpp"
                    // instead of "sort" for this code.
                    if (marketCode.equals("cjq")) {
                        linearLayout.setVisibility(View.GONE);
                    }
                    page = 1;
                    loadMarketGoods(marketCode);
                }
            } else {
                theCode = bundle.getString("the_code");
                if (!TextUtils.isEmpty(theCode)) {
                    if (theCode.equals("tb")) {
                        titleView.setText("淘宝");
                    } else if (theCode.equals("tm")) {
                        titleView.setText("天猫");
                    } else {
                        titleView.setText(theCode);
                    }
                }
                // Runs even when theCode is empty; loadGoods then sends an empty "type".
                loadGoods();
            }
        }
    }


    /**
     * Returns a new list with at most the first ten items: 14 loaded items give items 0 to 9, and
     * 6 give all 6. The loop still walks the whole list.
     */
    public List<CommodyList.DataBean> getTopGoods() {
        List<CommodyList.DataBean> result = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            if (i < 10) {
                result.add(goodsList.get(i));
            }

        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Each branch highlights a tab before flipping its direction flag, so highlightTab draws
        // arrows for the direction being requested now. On the first price click priceAscending is
        // true: arrows j_1 and j_2_1 are shown and sortType "2" is sent. The flag then becomes
        // false, so the next click sends "3".
        switch (view.getId()) {
            case R.id.tx_pople:
                sortMode = 0;
                highlightTab(peopleTab);
                sortType = "0";
                resetToTop();
                loadGoods();
                break;
            // The top tab shares sortMode 0 with popularity, so both arrow pairs are cleared; only
            // sortType differs.
            case R.id.tx_top:
                sortMode = 0;
                highlightTab(topTab);
                sortType = "1";
                resetToTop();
                loadGoods();
                break;
            case R.id.rel_price:
                sortMode = 1;
                highlightTab(priceTab);
                resetToTop();
                if (priceAscending) {
                    sortType = "2";
                    loadGoods();
                    priceAscending = !priceAscending;
                } else {
                    sortType = "3";
                    loadGoods();
                    priceAscending = !priceAscending;
                }
                break;
            case R.id.rel_offer:
                sortMode = 2;
                // The offer sort highlights newestTab rather than a label inside offerLayout.
                highlightTab(newestTab);
                resetToTop();
                if (offerAscending) {
                    sortType = "4";
                    loadGoods();
                    offerAscending = !offerAscending;
                } else {
                    sortType = "5";
                    loadGoods();
                    offerAscending = !offerAscending;
                }

                break;
        }
    }

    /**
     * Page 1 makes the next response replace goodsList instead of appending to it; the list
     * animates back to its first row.
     */
    private void resetToTop() {
        page = 1;
        goodsListView.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * In market mode this only delegates. Otherwise it posts one request with the current page,
     * pageSize and sortType, passing only "tb" or "tm" as "type"; any other code sends an empty
     * type.
     */
    private void loadGoods() {
        if (isMarket) {
            loadMarketGoods(marketCode);
        } else {
            String sourcecode = "";
            if (!TextUtils.isEmpty(theCode)) {
                if (theCode.equals("tb")) {
                    sourcecode = theCode;
                } else if (theCode.equals("tm")) {
                    sourcecode = theCode;
                }
            }
            // sign comes from DesEncryptor over the endpoint name and Configure.sign_key, and
            // user_id and the bearer token come from the shared UserConfig.
            OkHttpUtils.post()
                    .url(AppConfig.baseUrl + "goods/tblist")
                    .addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
                    .addParams("page", page + "")
                    .addParams("each", pageSize + "")
                    .addParams("sort", sortType)
                    .addParams("type", sourcecode)
                    .addParams("exchange_gold", "true")
                    .addParams("mobile_globle_model", "android")
                    .addParams("user_id", userConfig.uid)
                    .addHeader("Authorization", "Bearer " + userConfig.token)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // Stepping page back undoes the increment from onScrollStateChanged,
                            // so the next load-more asks for the same page. loading is cleared at
                            // once so a retry can start.
                            showToast("网络异常，请检查重试...");
                            if (page > 1) {
                                page--;
                            }
                            loading = false;
                        }

                        // Only code 200 with a non-empty data list changes anything. An empty page
                        // leaves the shown list as it was, and a parse failure shows the network
                        // toast.
                        public void handleResponse(String reponse, int id) {
                            try {
                                CommodyList commodyList = gson.fromJson(reponse, CommodyList.class);
                                if (commodyList.getCode() == 200) {
                                    List<CommodyList.DataBean> commodys = commodyList.getData();
                                    if (commodys.size() > 0) {
                                        if (page == 1) {
                                            goodsList = commodys;
                                            goodsAdapter.setGoodsList(goodsList);
                                        } else {
                                            goodsList.addAll(commodys);
                                        }
                                        goodsAdapter.notifyDataSetChanged();
                                    }

                                }
                            } catch (Exception e) {
                                showToast("网络异常，请检查重试...");
                            }
                            refreshing = false;
                            // loading is cleared 1500 ms later rather than at once, so a gesture
                            // right after new rows appear does not start another page.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                }
                            }, 1500);
                        }
                    });
        }

    }

    /**
     * Uses the same endpoint and sign as loadGoods but sends the code as "special". An empty code
     * returns without a request, leaving loading as the caller set it.
     */
    private void loadMarketGoods(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key));
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("each", String.valueOf(pageSize));
        paramsMap.put("special", code);
        paramsMap.put("user_id", userConfig.uid);
        paramsMap.put("exchange_gold", "true");
        paramsMap.put("mobile_globle_model", "android");
        // For "cjq" a fixed "cpp" of "500" is sent and sortType is not; other codes pass sortType.
        if (code.equals("cjq")) {
            paramsMap.put("cpp", "500");
        } else {
            paramsMap.put("sort", sortType);
        }


        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/tblist")
                .params(paramsMap)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast("网络异常，请检查重试...");
                        if (page > 1) {
                            page--;
                        }
                        loading = false;
                    }

                    // Mirrors the handler in loadGoods: page 1 replaces goodsList, later pages
                    // append, and loading clears after 1500 ms.
                    public void handleResponse(String response, int id) {
                        try {

                            CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                            if (commodyList.getCode() == 200) {
                                List<CommodyList.DataBean> commodys = commodyList.getData();
                                if (commodys.size() > 0) {
                                    if (page == 1) {
                                        goodsList = commodys;
                                        goodsAdapter.setGoodsList(goodsList);
                                    } else {
                                        goodsList.addAll(commodys);
                                    }
                                    goodsAdapter.notifyDataSetChanged();
                                }

                            }

                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                        refreshing = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                            }
                        }, 1500);

                    }
                });

    }

    /**
     * Colors the selected tab black and the rest gray. For non-selected tabs it resets the other
     * arrow pair, or both pairs when sortMode is 0, so only the active sort's arrows show a
     * direction.
     */
    private void highlightTab(TextView selectedTab) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        for (TextView tab : tabs) {
            if (selectedTab == tab) {
                selectedTab.setTextColor(getResources().getColor(R.color.black));
            } else {
                tab.setTextColor(getResources().getColor(R.color.gray_));
            }
            if (selectedTab == tab) {
                if (sortMode == 1) {
                    if (priceAscending) {
                        priceArrow1.setImageResource(R.mipmap.j_1);
                        priceArrow2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceArrow1.setImageResource(R.mipmap.j_1_1);
                        priceArrow2.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortMode == 2) {
                    if (offerAscending) {
                        offerArrow1.setImageResource(R.mipmap.j_1);
                        offerArrow2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerArrow1.setImageResource(R.mipmap.j_1_1);
                        offerArrow2.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                if (sortMode == 1) {
                    offerArrow1.setImageResource(R.mipmap.j_1);
                    offerArrow2.setImageResource(R.mipmap.j_2);

                } else if (sortMode == 2) {
                    priceArrow1.setImageResource(R.mipmap.j_1);
                    priceArrow2.setImageResource(R.mipmap.j_2);

                } else {
                    offerArrow1.setImageResource(R.mipmap.j_1);
                    offerArrow2.setImageResource(R.mipmap.j_2);
                    priceArrow1.setImageResource(R.mipmap.j_1);
                    priceArrow2.setImageResource(R.mipmap.j_2);

                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // visibleItemCount holds the total row count from onScroll, and lastVisibleIndex is first
        // plus visible rows, so equality means the last row is on screen. For example, first 10,
        // visible 4 and total 14 give 14 == 14. A finger-driven scroll, an upward swipe and no
        // load in flight are also needed.
        if (visibleItemCount == lastVisibleIndex && scrollState == SCROLL_STATE_TOUCH_SCROLL && swipingUp && !loading) {
            loading = true;
            // The page number advances before the request is sent, and handleResponse appends to
            // the list whenever page is not 1. A failed request steps the page back.
            page++;
            loadGoods();
        }
        switch (scrollState) {
            //当屏幕停止滚动时状态
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Image requests tagged with picassoTag are paused during touch scrolling and
                // flinging and resumed when the list stops.
                Picasso.with(context).resumeTag(picassoTag);
                break;
            //当屏幕滚动且用户使用的触碰或手指还在屏幕上
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Picasso.with(context).pauseTag(picassoTag);
                break;
            //当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时状态
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Picasso.with(context).pauseTag(picassoTag);
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, visibleItemCount stores totalItemCount from onScroll. loading is true from
     * a load-more or refresh start until an error, or until 1500 ms after a response.
     */
    int visibleItemCount;
    boolean loading;

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        this.visibleItemCount = totalItemCount;
    }

    private float touchDownX, touchDownY;
    /**
     * True while the gesture's latest move is more than 30 px above its down point.
     */
    private boolean swipingUp;

    /**
     * Returning false lets the ListView still handle and scroll with the touch. For example, down
     * at y=500 then a move to 460 gives 40 > 30, so swipingUp is true; a move back to 480 gives
     * 20, so it is false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        int action = event.getAction();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float mX = event.getX();
            float mY = event.getY();
            if (touchDownY - mY > 30) {
                swipingUp = true;
            } else {
                swipingUp = false;
            }
        }
        return false;
    }

    /**
     * One past the position of the last visible row, set in onScroll.
     */
    private int lastVisibleIndex;

    /**
     * Ignores pulls while refreshing. Otherwise it waits 1500 ms, hides the spinner and reloads
     * page 1 with the current sortType. loading is set so load-more stays blocked until a response
     * handler or error clears it.
     */
    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                loading = true;
                page = 1;
                loadGoods();

            }
        }, 1500);
    }

    /**
     * Lets the item click post a network-error toast through a Handler; only what == 1 does
     * anything.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
