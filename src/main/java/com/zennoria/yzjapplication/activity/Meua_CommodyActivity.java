/*
 * Shows a paged grid of goods from the "goods/tbsearch" endpoint, filtered by the category id and
 * keyword passed in the launching Intent, and lets the user re-sort it by popularity, sales, price
 * or the offer column. Tab clicks in onClick set sortType and sortOrder, go back to page 1 and
 * call loadGoods. Reaching the end of the grid after an upward touch swipe increments page and
 * calls loadGoods again, and pull-to-refresh reloads page 1 after a delay. Replies replace the
 * grid list for page 1 and are appended for later pages. The loading flag holds back
 * scroll-triggered loads while one is in progress, and the Picasso tag held in lock is paused
 * while the grid scrolls.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Meua_CommodyActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener {
    /**
     * Holds this activity itself and is assigned in getLayoutId, so the adapter, toasts and
     * Picasso calls use it as their Context.
     */
    private Meua_CommodyActivity context;
    private TextView titleText;
    private ImageView backButton;
    private TextView popularText;// 人气
    private TextView newestText;// 最新
    private TextView topText;// 销量排行
    private TextView priceText;// 价格
    private RelativeLayout priceLayout;// 价格
    private ImageView priceArrowUp;
    private ImageView priceArrowDown;

    private RelativeLayout offerLayout;// 到手价
    private ImageView offerArrowUp;
    private ImageView offerArrowDown;

    /**
     * page is 1-based and is sent as "page"; pageSize is sent as "each".
     */
    private int page = 1;
    private int pageSize = 16;
    //价格升降标志
    private boolean priceAscending = true;
    /**
     * Alternates on each offer click: true sends sort "4" and then becomes false, false sends "5"
     * and then becomes true.
     */
    private boolean offerAscending = true;
    private List<TextView> tabTexts;
    /**
     * Only decides which arrow pair highlightTab updates; the server receives sortOrder, not this
     * value.
     */
    private int sortType = 0;//0--人气、销量排行；1---价格；2---到手价;

    private GridView gridView;
    private GoodsGridAdapter adapter;
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    private UserConfig userConfig;
    private Gson listGson;
    /**
     * visibleEnd and totalItemCount are written by onScroll. When they are equal, the last grid
     * item is on screen.
     */
    private int visibleEnd;
    int totalItemCount;
    /**
     * Set when a scroll-triggered page load starts, and cleared by onError or 1.5 s after a
     * response, so that one swipe cannot start several page loads.
     */
    boolean loading;
    private float downX;
    private float downY;
    /**
     * Written by onTouch: true when the latest move went more than 30 px above the press point.
     */
    private boolean swipedUp;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Sort code sent to the server: "0" popularity tab, "1" sales tab, "2"/"3" alternate on the
     * price tab, "4"/"5" alternate on the offer tab.
     */
    private String sortOrder = "0";
    private String categoryId;
    private String keyword;
    /**
     * Used here only as the Picasso tag that onScrollStateChanged pauses and resumes.
     */
    private Object lock;
    /**
     * Guards onRefresh against a second pull while its delayed reload is pending; handleResponse
     * also clears it.
     */
    private boolean refreshing = false;
    /**
     * Message 1 shows the network-error toast; item clicks send it when no network is available.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        this.context = this;
        lock = new Object();//图片加载锁对象
        this.userConfig = UserConfig.instance();
        this.listGson = new Gson();
        return R.layout.tb_morelist;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.main_title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        popularText = (TextView) findViewById(R.id.tx_pople);
        popularText.setOnClickListener(this);
        newestText = (TextView) findViewById(R.id.tx_newest);

        offerLayout = (RelativeLayout) findViewById(R.id.rel_offer);
        topText = (TextView) findViewById(R.id.tx_top);
        topText.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceArrowUp = (ImageView) findViewById(R.id.img1);
        priceArrowDown = (ImageView) findViewById(R.id.img2);
        priceArrowUp.setImageResource(R.mipmap.j_1);
        priceArrowDown.setImageResource(R.mipmap.j_2);

        tabTexts = new ArrayList<>();
        offerArrowUp = (ImageView) findViewById(R.id.img1_offer);
        offerArrowDown = (ImageView) findViewById(R.id.img2_offer);
        offerArrowUp.setImageResource(R.mipmap.j_1);
        offerArrowDown.setImageResource(R.mipmap.j_2);

        tabTexts.add(popularText);
        tabTexts.add(newestText);
        tabTexts.add(topText);
        tabTexts.add(priceText);

        offerLayout.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.commody_grid);
        gridView.setOnScrollListener(this);
        gridView.setOnTouchListener(this);
        adapter = new GoodsGridAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表Item点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    messageHandler.sendEmptyMessage(1);
                    return;
                }
                try {
                    // The size check covers a click before any data has arrived. Any exception
                    // from building the Intent, such as the Serializable cast, is swallowed, so
                    // the click then does nothing.
                    if (goodsList.size() > 0) {
                        startActivity(new Intent(context, Goods_DetailActivity.class).putExtra
                                ("goodsBean", (Serializable) goodsList.get(position)));
                    }
                } catch (Exception e) {

                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN,
                Color.BLUE);
        refreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离开始刷新

        // "cid" and "the_code" come from the caller. When the_code is empty, nothing loads here
        // and the grid stays empty until a tab is clicked or a refresh is pulled.
        categoryId = getIntent().getStringExtra("cid");
        keyword = getIntent().getStringExtra("the_code");
        titleText.setText(keyword);

        if (!TextUtils.isEmpty(keyword)) {
            loadGoods();
        }
    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_pople:
                sortType = 0;
                highlightTab(popularText);
                sortOrder = "0";
                resetPage();
                loadGoods();
                break;
            case R.id.rel_offer:
                sortType = 2;
                // The offer column passes newestText to highlightTab, so that text is tinted
                // black. highlightTab runs before the flag flips, so the arrows match the sort
                // being requested: with offerAscending true the arrows become j_1/j_2_1 and sort
                // "4" is sent.
                highlightTab(newestText);

                resetPage();
                // loadGoods reads sortOrder while it builds the request, so flipping the flag
                // after the call does not change what is sent.
                if (offerAscending) {
                    sortOrder = "4";
                    loadGoods();
                    offerAscending = !offerAscending;
                } else {
                    sortOrder = "5";
                    loadGoods();
                    offerAscending = !offerAscending;
                }

                break;

            case R.id.tx_top:
                sortType = 0;
                highlightTab(topText);
                sortOrder = "1";
                resetPage();
                loadGoods();
                break;
            case R.id.rel_price:
                sortType = 1;
                highlightTab(priceText);
                resetPage();
                // Same pattern as the offer column: the first click sends "2" and shows j_1/j_2_1,
                // the next sends "3" and shows j_1_1/j_2.
                if (priceAscending) {//升序
                    sortOrder = "2";
                    loadGoods();
                    priceAscending = !priceAscending;
                } else {//降序
                    sortOrder = "3";
                    loadGoods();
                    priceAscending = !priceAscending;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returning to page 1 also scrolls the grid to the top, so the replaced list is shown from its
     * first item.
     */
    private void resetPage() {
        page = 1;
        gridView.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Empty or null categoryId and keyword are stored back as "", so both keys are always sent as
     * strings. The sign is the DES-encrypted string "goods,tbsearch," plus Configure.sign_key, and
     * the bearer token and uid come from UserConfig.
     */
    private void loadGoods() {
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "";
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }

        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tbsearch")
                .addParams("sign", DesEncryptor.encrypt("goods,tbsearch," + Configure.sign_key))
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("sort", sortOrder)
                .addParams("keyword", keyword)
                .addParams("cat", categoryId)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    // Steps page back so that the next end-of-list swipe asks for the same page
                    // again: a failed page 3 returns page to 2. loading is cleared at once instead
                    // of after the delay.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToast("网络异常，请检查重试...");
                        if (page > 1) {
                            page--;
                        }
                        loading = false;
                    }

                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            // Gson maps the whole reply; a non-200 code or a parse exception
                            // leaves the grid unchanged.
                            CommodyList commodyList = listGson.fromJson(response, CommodyList.class);
                            if (commodyList.getCode() == 200) {
                                List<CommodyList.DataBean> banner_goods = commodyList.getData();
                                // An empty page changes nothing on screen, but page keeps its
                                // incremented value.
                                if (banner_goods.size() > 0) {
                                    // For page 1, goodsList is replaced by the server's list and
                                    // handed to the adapter. Later pages are appended to
                                    // goodsList, the list that item clicks index into.
                                    if (page == 1) {
                                        goodsList = banner_goods;
                                        adapter.setItems(goodsList);
                                    } else {
                                        goodsList.addAll(banner_goods);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }

                        // This runs after both success and parse failure, but not in onError,
                        // which steps the page back and clears loading itself.
                        refreshing = false;
                        // The 1.5 s delay means an end-of-list swipe made right after a page
                        // arrives does not start another load yet.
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
     * Tints the chosen tab black and every other tab in tabTexts gray. For sortType 1 or 2 it sets
     * the chosen column's arrows from that column's flag and resets the other column's arrows; for
     * sortType 0 both pairs are reset. The reset branch runs once for each unchosen tab, which
     * gives the same result each time.
     */
    private void highlightTab(TextView tab1) {
        if (null == tabTexts || tabTexts.size() == 0) return;
        for (TextView tab : tabTexts) {
            if (tab1 == tab) {
                tab1.setTextColor(getResources().getColor(R.color.black));
            } else {
                tab.setTextColor(getResources().getColor(R.color.gray_));
            }

            if (tab1 == tab) {
                if (sortType == 1) {
                    if (priceAscending) {
                        priceArrowUp.setImageResource(R.mipmap.j_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceArrowUp.setImageResource(R.mipmap.j_1_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortType == 2) {
                    if (offerAscending) {
                        offerArrowUp.setImageResource(R.mipmap.j_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerArrowUp.setImageResource(R.mipmap.j_1_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                if (sortType == 1) {
                    offerArrowUp.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                } else if (sortType == 2) {
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                } else {
                    offerArrowUp.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only as a touch scroll begins, when the last item is visible, the finger moved up
        // and no load is running. Example: 16 items, first visible 10, 6 visible gives visibleEnd
        // 16 == totalItemCount 16, so page goes from 1 to 2.
        if (totalItemCount == visibleEnd && scrollState == SCROLL_STATE_TOUCH_SCROLL && swipedUp && !loading) {
            loading = true;
            page++;
            loadGoods();
        }

        // Image loads for the lock tag pause during touch scrolls and flings and resume when the
        // grid comes to rest.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Picasso.with(context).pauseTag(lock);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Picasso.with(context).pauseTag(lock);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Picasso.with(context).resumeTag(lock);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        // Records where the visible window ends, for the end-of-list check in
        // onScrollStateChanged.
        visibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * 用户是否上拉滑动屏幕
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 当前的X,Y的坐标
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The press point is the reference for the swipe direction measured on each later
            // move.
            downX = event.getX();
            downY = event.getY();
        }
        event.getAction();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            event.getX();
            // Only Y is compared. Pressing at y=500 and moving to y=460 gives 40 > 30, so swipedUp
            // becomes true; moving back to y=480 gives 20 and clears it again.
            float y = event.getY();

            // 手指移动时,判断,判断当前手势 的坐标,和按下时的坐标,判断用户手势,从上到下还是从下到上,以便判断用户的具体操作
            if (downY - y > 30) {
                swipedUp = true;
            } else {
                swipedUp = false;
            }
        }
        // Returning false leaves the event to the GridView, so it still scrolls and handles item
        // clicks.
        return false;
    }

    @Override
    public void onRefresh() {
        if (refreshing) return;
        refreshing = true;
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loading = true;
                page = 1;
                loadGoods();
            }
        }, 1500);
    }
}
