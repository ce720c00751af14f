/*
 * Shows one category's goods as a paged grid, fetched from the server through ApiClient with the
 * "goods" action and a list type picked from the "the_code" argument. Sort tabs set sortType,
 * reset paging to page 1 and reload. Pull-to-refresh reloads page 1 after a delay. Scrolling to
 * the end with an upward swipe loads the next page and appends it. The callbacks share page,
 * sortType, goodsList and the refreshing and loadingMore flags. onTouch records the swipe
 * direction, and onScroll records the visible-range counts that onScrollStateChanged checks before
 * paging.
 */
package com.zennoria.yzjapplication.fragment;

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
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.adapter.JdPddGridAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own listener for pull-to-refresh, tab clicks, grid touches and grid scrolling, so
 * all paging state lives in fields of this fragment.
 */
public class JDPDD_AllFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,View.OnTouchListener,AbsListView.OnScrollListener{

    private TextView tabPopular, tabNewest, tabPrice, tabTop;
    private List<TextView> tabs;

    private GridView gridView;
    private JdPddGridAdapter goodsAdapter;

    private RelativeLayout priceLayout;
    private ImageView priceArrowUp, priceArrowDown;

    private RelativeLayout offerLayout;
    private ImageView offerArrowUp, offerArrowDown;

    private SwipeRefreshLayout swipeLayout;
    /**
     * Used only as the Picasso tag passed to pauseTag and resumeTag, so it must stay the same
     * object for the fragment's lifetime.
     */
    private Object picassoTag;

    /**
     * One-based page sent as "page"; pageSize is sent as "each", so page 2 asks for items 17 to
     * 32.
     */
    private int page = 1;
    private int pageSize = 16;
    /**
     * True means the next click on that column sends the lower sort code ("2" for price, "4" for
     * offer); onClick flips the flag after each request.
     */
    private boolean priceAscending = true;
    private boolean offerAscending = true;
    /**
     * 0 for the popular and top tabs, 1 for price, 2 for offer; selectTab reads it to decide which
     * arrow pair to paint or reset.
     */
    private int sortColumn = 0;
    /**
     * Sent as the "sort" parameter; onClick sets it to a value from "0" to "5".
     */
    public String sortType = "0";

    private List<JDPDD_Bean.DataBean> goodsList = new ArrayList<>();
    /**
     * Set while a pull-to-refresh is waiting, so repeated pulls in that window are ignored.
     */
    private boolean refreshing = false;
    /**
     * Blocks scroll paging while a load is in flight; cleared at once on failure but only 1200 ms
     * after success.
     */
    private boolean loadingMore = false;
    private String listType;
    private Gson gson; // gson实例
    private String cateName;  // 当前类目名称
    private UserConfig userConfig;  // 用户配置
    private String theCode;

    @Override
    protected int getLayoutId() {
        return R.layout.jdpdd_fraglay;
    }

    @Override
    protected void initRootView(View parentView) {


        userConfig = UserConfig.instance();
        gson = new Gson();
        picassoTag = new Object();
        // A missing category becomes "", and the check below then skips the first load entirely.
        cateName = getArguments().getString("TBCate");
        if (TextUtils.isEmpty(cateName)){
            cateName = "";
        }
        theCode = getArguments().getString("the_code");

        tabPopular = parentView.findViewById(R.id.tx_pople);
        tabPopular.setOnClickListener(this);
        tabNewest =parentView.findViewById(R.id.tx_newest);
        offerLayout =  parentView.findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);
        tabTop = parentView.findViewById(R.id.tx_top);
        tabTop.setOnClickListener(this);
        tabPrice = parentView.findViewById(R.id.tx_price);
        priceLayout =  parentView.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceArrowUp = parentView.findViewById(R.id.img1);
        priceArrowDown = parentView.findViewById(R.id.img2);
        priceArrowUp.setImageResource(R.mipmap.j_1);
        priceArrowDown.setImageResource(R.mipmap.j_2);

        // The order of this list is the order in which selectTab recolours the tabs; tabNewest has
        // no click listener of its own and is highlighted through the offer layout.
        tabs = new ArrayList<>();

        offerArrowUp =  parentView.findViewById(R.id.img1_offer);
        offerArrowDown =  parentView.findViewById(R.id.img2_offer);
        offerArrowUp.setImageResource(R.mipmap.j_1);
        offerArrowDown.setImageResource(R.mipmap.j_2);

        tabs.add(tabPopular);
        tabs.add(tabNewest);
        tabs.add(tabTop);
        tabs.add(tabPrice);

        gridView =parentView.findViewById(R.id.commody_grid);
        gridView.setOnScrollListener(this);
        gridView.setOnTouchListener(this);

        goodsAdapter = new JdPddGridAdapter(getActivity(),theCode);

        gridView.setAdapter(goodsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {

                    // Ignores clicks before any data has arrived; the empty catch also swallows
                    // any exception thrown while starting the detail screen.
                    if (goodsList.size() > 0) {
                        startActivity(new Intent(getActivity(),JDPDD_GoodsDetailActivity.class).putExtra("goodsBean",(Serializable)goodsList.get(position)).putExtra("the_code",theCode));
                    }

                } catch (Exception e) {
                }
            }
        });

        swipeLayout =  parentView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),Color.GREEN,Color.BLUE);
        swipeLayout.setDistanceToTriggerSync(300);
        // Only "jd" maps to "jdlist"; any other non-empty code maps to "pddlist".
        if (!TextUtils.isEmpty(cateName) && !TextUtils.isEmpty(theCode)){
            if (theCode.equals("jd")){
                listType = "jdlist";
            }else {
                listType = "pddlist";
            }
            loadGoods();
        }
    }

    /**
     * Touch start point and the direction of the latest move, written by onTouch and read by
     * onScrollStateChanged.
     */
    private float touchStartX,touchStartY;
    private boolean swipedUp;   // 上滑
    /**
     * Sends the current page, page size, sort and category, so callers set page and sortType
     * before calling.
     */
    private void loadGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("each", String.valueOf(pageSize));
        params.put("sort", sortType);
        params.put("cname", cateName);
        ApiClient.postWithParams("goods", listType, params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                // Undoes the page++ from scroll paging so the same page is requested again next
                // time; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                loadingMore = false;
            }
            @Override
            public void onSuccess(String responseBody) {
                JDPDD_Bean goodsResponse = null;
                try {
                    goodsResponse = gson.fromJson(responseBody, JDPDD_Bean.class);
                    if (goodsResponse.getCode() == 200) {
                        List<JDPDD_Bean.DataBean> items = goodsResponse.getData();
                        // An empty data list leaves the grid unchanged; a first page replaces the
                        // list and later pages are appended.
                        if (items.size() > 0) {
                            if (page == 1) {    // 第一页
                                goodsList = items;
                                goodsAdapter.setItems(goodsList);
                            } else {
                                goodsList.addAll(items);
                            }
                            goodsAdapter.notifyDataSetChanged();

                        }
                    }
                } catch (Exception e) {
                }
                // Reached even when parsing failed, because the catch above is empty.
                refreshing = false;   // 刷新结束
                // The delayed reset stops a second page load from firing straight after this
                // response while the grid is still at its end.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore = false;
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_offer:
                // selectTab runs before the flag flips, so the arrows show the direction being
                // requested: the first click sends "4" and paints j_1/j_2_1, and the next sends
                // "5".
                sortColumn = 2;
                selectTab(tabNewest);
                resetPaging();
                if (offerAscending){
                    sortType = "4";
                    loadGoods();
                    offerAscending = !offerAscending;
                }else {
                    sortType = "5";
                    loadGoods();
                    offerAscending = !offerAscending;
                }
                break;
            case R.id.tx_pople:
                sortColumn = 0;
                selectTab(tabPopular);
                sortType = "0";
                resetPaging();
                loadGoods();
                break;
            case R.id.tx_top:
                sortColumn = 0;
                selectTab(tabTop);
                sortType = "1";
                resetPaging();
                loadGoods();
                break;
            case R.id.rel_price:
                sortColumn = 1;
                selectTab(tabPrice);
                resetPaging();
                if (priceAscending) {
                    sortType = "2";
                    loadGoods();
                    priceAscending = !priceAscending;
                }else {
                    sortType = "3";
                    loadGoods();
                    priceAscending = !priceAscending;
                }
                break;
        }
    }

    /**
     * Only the page number and scroll position are reset; the old items stay until the page-1
     * response replaces them.
     */
    private void resetPaging() {
        page = 1;
        gridView.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Colours the chosen tab black and the others gray. On the chosen tab, it paints the active
     * column's arrows from its flag. For every other tab, it resets the arrows of the column that
     * is not active; with sortColumn 0, both arrow pairs are reset.
     */
    private void selectTab(TextView tab) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        for (TextView textView : tabs) {
            if (tab == textView) {
                textView.setTextColor(getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(getResources().getColor(R.color.gray_));
            }

            if (tab == textView){

                if (sortColumn == 1) {
                    if (priceAscending) {
                        priceArrowUp.setImageResource(R.mipmap.j_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceArrowUp.setImageResource(R.mipmap.j_1_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2);
                    }
                }else if (sortColumn == 2){
                    if (offerAscending){
                        offerArrowUp.setImageResource(R.mipmap.j_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2_1);
                    }else {
                        offerArrowUp.setImageResource(R.mipmap.j_1_1);
                        offerArrowDown.setImageResource(R.mipmap.j_2);
                    }
                }

            }else {
                if (sortColumn == 1) {
                    offerArrowUp.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                }else if (sortColumn == 2){
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                }else {
                    offerArrowUp.setImageResource(R.mipmap.j_1);
                    offerArrowDown.setImageResource(R.mipmap.j_2);
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }

    /**
     * After 1500 ms, it hides the spinner, sets loadingMore so scroll paging is blocked until the
     * load's success clears it, and reloads page 1 with the current sort.
     */
    @Override
    public void onRefresh() {   // 刷新
        if (refreshing) {   // 防止刷新尚未完成的情况下重复刷新
            return;
        }

        refreshing = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = true;

                // 强制刷新
                page = 1;
                loadGoods();

            }
        }, 1500);
    }

    /**
     * For example, a touch that starts at y=500 and moves to y=460 gives 40 > 30, so swipedUp is
     * true. It returns false so the grid still scrolls normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction()== MotionEvent.ACTION_DOWN){
            touchStartX = event.getX();
            touchStartY = event.getY();
        }
        int action = event.getAction();// 得到事件类型
        if(action == MotionEvent.ACTION_MOVE){    // 手指滑动事件
            float x = event.getX();
            float y = event.getY();
            if (touchStartY - y > 30){
                swipedUp = true;
            }else {
                swipedUp = false;
            }

        }
        return false;
    }

    /**
     * firstVisibleItem plus visibleItemCount, which equals totalItemCount once the last item is on
     * screen.
     */
    private int lastVisibleIndex;
    int totalItemCount;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pages only when the last item is visible, a new touch scroll begins, and the latest move
        // was upward; with 16 items, 10 first and 6 visible gives 16 == 16.
        if(totalItemCount == lastVisibleIndex && scrollState == SCROLL_STATE_TOUCH_SCROLL && swipedUp){
            // 上滑翻页
            if (!loadingMore){
                loadingMore = true;
                page++;
                loadGoods();
            }
        }

        // 滚动时暂停图片加载，静止时恢复
        switch (scrollState) {
            // Picasso requests with the tag are paused during touch scrolls and flings, and
            // resumed when the grid stops.
            case SCROLL_STATE_IDLE:
                // 手指静止
                Picasso.with(getActivity()).resumeTag(picassoTag);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // 手指滑动
                Picasso.with(getActivity()).pauseTag(picassoTag);
                break;
            case SCROLL_STATE_FLING:
                // 惯性滑动
                Picasso.with(getActivity()).pauseTag(picassoTag);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Both values are cached here because onScrollStateChanged does not receive them.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}
