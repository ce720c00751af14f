/*
 * Shows a paged grid of goods fetched from the "goods"/"tblist" endpoint, filtered by intent
 * extras and ordered by the selected sort tab. A tab click sets sortCode, resets page to 1 and
 * reloads. Pull-to-refresh reloads page 1 after a 1.5 s delay. An upward drag while the last item
 * is visible requests the next page. loadGoods replaces the list on page 1 and appends on later
 * pages, and the loading and refreshing flags keep requests from overlapping. Tapping an item
 * opens Goods_DetailActivity with that goods bean.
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
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 商品列表界面
 */
public class Meua_Cat_CommodyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * 1-based page index. It is reset to 1 by resetPage and onRefresh, and incremented by the
     * load-more scroll path.
     */
    private int page = 1;
    /**
     * Sent as the "each" parameter, so each request asks for 16 items.
     */
    private int pageSize = 16;
    private SwipeRefreshLayout swipeLayout;//刷新控件
    /**
     * Set by onTouch when the finger's latest MOVE is more than 30 px above its DOWN point.
     * onScrollStateChanged requires it before loading more.
     */
    private boolean loadMoreFlag;
    private TextView titleView;
    private String theCode;
    private String categoryId;
    private ImageView backButton;
    private GridView gridView;
    /**
     * firstVisibleItem + visibleItemCount from onScroll. It equals totalItemCount when the last
     * item is on screen, e.g. 10 + 6 = 16 of 16.
     */
    private int lastVisibleEnd;
    private float downX, downY;
    /**
     * Each flag flips after every click on its sort button, so alternate clicks send sort "2"/"3"
     * for price and "4"/"5" for the offer button.
     */
    private boolean priceAscending = true,offerAscending=true; // 价格排序标识
    private TextView peopleTab, newestTab, priceTab, topTab; // 顶部四个导航
    private RelativeLayout priceLayout; // 价格排序按钮
    private RelativeLayout offerLayout; // 最新排序按钮
    private ImageView priceArrowUp, priceArrowDown,offerArrowUp, offerArrowDown; // 排序上下箭头
    /**
     * Holds onScroll's totalItemCount, the number of items in the adapter.
     */
    int totalItemCount; // Total item count reported by onScroll
    /**
     * Blocks overlapping load-more requests. It is cleared 1.5 s after a successful response, and
     * straight away after a failure.
     */
    boolean loading;  // Flag if currently loading
    /**
     * 0 for the popularity and top tabs, 1 for price, 2 for the offer button; highlightTab uses it
     * to pick which arrow pair to update.
     */
    private int sortMode = 0; // 排序模式
    private UserConfig userConfig;
    private GoodsGridAdapter adapter;
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    private List<TextView> tabs;
    private Gson gson;
    private String typeCode;
    private String marketCode;
    /**
     * Sent as "sort". onClick sets it to "0"–"5" depending on the tab and the toggle direction.
     */
    private String sortCode = "0";
    /**
     * Blocks re-entry into onRefresh until the delayed reload finishes or a response arrives.
     */
    private boolean refreshing = false;
    /**
     * Tag passed to Picasso's pauseTag/resumeTag in onScrollStateChanged.
     */
    private Object picassoTag;
    private Meua_Cat_CommodyActivity activity;
    /**
     * Created during activity construction, so it runs on the main thread. Message what 1 shows
     * the network error toast for the item-click check and for request failures.
     */
    public Handler netErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Besides the layout, this creates the objects loadGoods needs (userConfig, gson), which the
     * first load in initViews depends on.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        picassoTag = new Object();
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.tb_morelist;
    }

    /**
     * Left empty; the views registered here send their clicks to onClick below.
     */
    @Override
    public void viewClick(View v) {

    }

    @Override
    protected void initViews() {
       titleView = (TextView) findViewById(R.id.main_title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        peopleTab = (TextView) findViewById(R.id.tx_pople);
        peopleTab.setOnClickListener(this);
        newestTab = (TextView) findViewById(R.id.tx_newest);
        offerLayout= (RelativeLayout) findViewById(R.id.rel_offer);
        topTab = (TextView) findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = (TextView) findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);

        priceArrowUp = (ImageView) findViewById(R.id.img1);
        priceArrowDown = (ImageView) findViewById(R.id.img2);

        priceArrowUp.setImageResource(R.mipmap.j_1);
        priceArrowDown.setImageResource(R.mipmap.j_2);

        tabs = new ArrayList<>();

        offerArrowUp = (ImageView) findViewById(R.id.img1_offer);
        offerArrowDown = (ImageView) findViewById(R.id.img2_offer);

        offerArrowUp.setImageResource(R.mipmap.j_1);
        offerArrowDown.setImageResource(R.mipmap.j_2);

        // Tab order is popularity, newest, top, price. newestTab has no listener of its own and is
        // highlighted through the rel_offer layout.
        tabs.add(peopleTab);
        tabs.add(newestTab);
        tabs.add(topTab);
        tabs.add(priceTab);

      offerLayout.setOnClickListener(this);


        gridView = (GridView) findViewById(R.id.commody_grid);
        gridView.setOnScrollListener(this);
        gridView.setOnTouchListener(this);
        adapter = new GoodsGridAdapter(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // No network: posts the error toast and opens nothing.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    netErrorHandler.sendEmptyMessage(1);
                    return;
                }
                try {
                    // position indexes goodsList, the list last handed to the adapter or appended
                    // to, so grid positions and beans line up.
                    if (goodsList.size() > 0)
                        startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(position)));
                } catch (Exception e) {
                }
            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        //设置刷新时动画的颜色，可以设置4个
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        swipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新

        // the_code is both the title and the condition for the first load. Without it nothing
        // loads until a tab is clicked or the user refreshes.
        theCode = getIntent().getStringExtra("the_code");
        categoryId = getIntent().getStringExtra("cid");
        typeCode = getIntent().getStringExtra("type_code");
        marketCode = getIntent().getStringExtra("market_code");

        titleView.setText(theCode);
        if (!TextUtils.isEmpty(theCode))
            loadGoods();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int clkid = v.getId();
        switch (clkid) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_pople:
                sortMode = 0;
                highlightTab(peopleTab);
                sortCode = "0"; // 人气排序
                resetPage();
                loadGoods();
                break;
            case R.id.tx_top:
                sortMode = 0;
                highlightTab(topTab);
                sortCode = "1";
                resetPage();
                loadGoods();
                break;
            case R.id.rel_price:
                sortMode = 1;
                highlightTab(priceTab);
                resetPage();
                // highlightTab runs before the flag flips, so the arrows show the direction being
                // requested. The first click sends "2" with the up arrow lit, and the next sends
                // "3".
                if (priceAscending) {
                    sortCode = "2";
                    loadGoods();
                    priceAscending = !priceAscending;
                } else {
                    sortCode = "3";
                    loadGoods();
                    priceAscending = !priceAscending;
                }
                break;
            case R.id.rel_offer:
                sortMode = 2;
                highlightTab(newestTab);
                resetPage();
                if (offerAscending) {
                    sortCode = "4";
                    loadGoods();
                    offerAscending = !offerAscending;
                } else {
                    sortCode = "5";
                    loadGoods();
                    offerAscending = !offerAscending;
                }
                break;

            default:
                break;
        }
    }

    private void resetPage() {
        // Must run before loadGoods so the new sort replaces the list instead of being
        // appended to it.
        page = 1;
        // Scrolls back to the top so the reloaded first page is visible.
        gridView.smoothScrollToPositionFromTop(0, 0); // 定位到顶部
    }

    @Override
    protected void initListeners() {

    }

    /*
   * 请求商品列表
   */
    private void loadGoods() {
        // Builds the query from the current page, page size, sort code and user id.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("each", String.valueOf(pageSize));
        map.put("sort", sortCode);
        map.put("user_id", userConfig.uid);
        if (!TextUtils.isEmpty(categoryId))
            map.put("cname", categoryId);
        // A non-empty marketCode wins, and typeCode is then not sent at all.
        if(!TextUtils.isEmpty(marketCode)){
            map.put("special",marketCode);
        }else if(!TextUtils.isEmpty(typeCode)){
            map.put("type",typeCode);
        }
        ApiClient.postWithParams("goods", "tblist", map,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Only a code of 200 with a non-empty data list changes the grid;
                            // other results leave it as it was.
                            CommodyList list = gson.fromJson(response, CommodyList.class);
                            if (list.getCode() == 200) {
                                List<CommodyList.DataBean> dataBeans = list.getData();
                                if (dataBeans.size() > 0) {
                                    // Page 1 swaps in the new list and gives it to the adapter.
                                    // Later pages append to goodsList, and notifyDataSetChanged
                                    // redraws the grid.
                                    if(page==1) {
                                        goodsList = dataBeans;
                                        adapter.setItems(goodsList);
                                    }else {
                                        goodsList.addAll(dataBeans);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or data error, such as a missing data list, ends here with
                            // a toast; the flags below are still reset.
                            showToast("网络异常，请检查重试...");
                        }
                        refreshing = false;
                        // loading is cleared 1.5 s later, so another load-more cannot start
                        // straight after a page arrives.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                            }
                        }, 1500);
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int i) {
                        netErrorHandler.sendEmptyMessage(1);
                        // Undoes the page++ from load-more so the next attempt asks for the same
                        // page again; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        refreshing = false;
                        loading = false;
                    }
                });
    }

    /*
  * 导航排序条件显示
  */
    private void highlightTab(TextView tab) {
        // Colors the selected tab black and the rest gray, and sets the sort arrows to match
        // sortMode and the toggle flags.
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        for (TextView textView : tabs) {
            if (tab == textView) {
                tab.setTextColor(getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(getResources().getColor(R.color.gray_));
            }

            // For the selected tab, the active pair shows the current direction. For other tabs,
            // the inactive pair is reset to neutral: offer arrows when sorting by price, price
            // arrows when sorting by offer, and both pairs for sortMode 0.
            if(tab==textView){
                if(sortMode==1){
                    if (priceAscending) {
                        priceArrowUp.setImageResource(R.mipmap.j_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceArrowUp.setImageResource(R.mipmap.j_1_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2);
                    }
                }else if(sortMode==2){
                    if(offerAscending){
                        offerArrowUp.setImageResource(R.mipmap.j_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2_1);
                    }else{
                        offerArrowUp.setImageResource(R.mipmap.j_1_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2);
                    }
                }
            }else{
                if(sortMode==1){
                    offerArrowUp.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                } else if(sortMode==2) {
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                }else{
                    offerArrowUp.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    /*
        * 上拉加载更多列表
        *
        */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // All four conditions must hold to load more: the last item is visible, a touch scroll has
        // started, the drag was upward by more than 30 px, and no load is in flight.
        if (totalItemCount == lastVisibleEnd) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && loadMoreFlag && !loading) {
                loading = true;
                page++;
                //page请求网络
                loadGoods();
            }
        }
        // Image loading pauses during touch scrolling and flings and resumes when the grid is
        // idle.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Picasso.with(activity).resumeTag(picassoTag);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Picasso.with(activity).pauseTag(picassoTag);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Picasso.with(activity).pauseTag(picassoTag);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saves the end of the visible range and the total count for the load-more check in
        // onScrollStateChanged.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        lastVisibleEnd = lastVisibleItem;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The DOWN position is the reference point for later MOVE events.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float upX = motionEvent.getX();
                float upY = motionEvent.getY();
                float moveY = downY - upY;
                // moveY is positive when the finger moves up, e.g. down at 500, move to 460 gives
                // 40 > 30, which sets the flag.
                if (moveY > 30) {
                    loadMoreFlag = true;
                } else {
                    loadMoreFlag = false;
                }
                break;
        }
        // Returning false lets the grid still handle the touch for scrolling and item clicks.
        return false;
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // After 1.5 s the spinner is hidden and page 1 is requested. loading is set so
            // load-more stays blocked until that response arrives.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                    loading = true;
                    page = 1;
                    //page请求网络
                    loadGoods();
                }
            }, 1500);
        }
    }
}
