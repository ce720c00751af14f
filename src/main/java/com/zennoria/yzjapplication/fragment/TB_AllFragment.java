/*
 * Shows one category's goods in a two-column grid that pages in more items as the user scrolls,
 * with a header holding an optional sub-category pager and a sort bar. A copy of the sort bar in
 * the root layout is shown only once the header has scrolled away, and every click handler drives
 * both bars at once. Sort clicks, pull-to-refresh and scroll-to-end all set `page` and `sortType`
 * and then call loadGoods. loadGoods posts them to the server, and its callback replaces the
 * shared `goodsList` for page 1 or appends to it for later pages. `loadGeneration` lets the
 * callback drop replies that a newer page-1 request has overtaken.
 */
package com.zennoria.yzjapplication.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.RecycleAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.CommodityAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TB_AllFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private SwipeRefreshLayout swipeLayout;
    private RecycleAdapter goodsAdapter;
    private HeaderRecyclerView recyclerView;
    private LinearLayout stickyHeader;
    private Gson gson;
    private UserConfig userConfig;
    private String cateName;
    private int page = 1;
    /**
     * Counts page-1 requests; a reply to a request sent before the latest page-1 request is
     * dropped, so an old sort's or an older load's page can't land on the new list.
     */
    private int loadGeneration = 0;
    /**
     * Sent as the `each` parameter, so each request asks for 16 goods.
     */
    private int pageSize = 16;
    /**
     * Server sort code: "0" by people, "1" by top, "2"/"3" the two price directions, "4"/"5" the
     * two offer directions, as set in onClick.
     */
    private String sortType = "0";
    private TBbean.DataBean tbDataBean;
    private ViewPage_Meua_Adapter subPagerAdapter;
    private ViewPager subPager;

    //筛选栏相关变量
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    private RelativeLayout priceLayout, floatPriceLayout, offerLayout, floatOfferLayout;
    private TextView peopleText, topText, priceText, newestText,
            floatPeopleText, floatTopText, floatPriceText, floatNewestText;
    /**
     * Holds the four header sort labels and their four sticky-bar twins, so highlightSort can
     * recolour all eight in one pass.
     */
    private List<TextView> sortTextViews = new ArrayList<>();
    private ImageView offerArrow1, offerArrow2, priceArrow1, priceArrow2, floatPriceArrow1,
            floatPriceArrow2, floatOfferArrow1, floatOfferArrow2;

    private boolean refreshing = false;   //下拉刷新状态
    /**
     * Set before highlightSort runs, so it picks which arrow pair shows a direction and which
     * pairs get reset.
     */
    private int sortMode = 0;  //0: 人气或 top 排序 1: 价格排序 2: 优惠排序
    private boolean priceAscending = true;   //价格排序方向切换标记
    private boolean offerAscending = true;   //优惠排序方向切换标记

    /**
     * Besides giving the layout, this first assigns `gson` and `userConfig`, which loadGoods and
     * its callback read later.
     */
    @Override
    protected int getLayoutId() {
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.tbfragment_1;
    }

    @Override
    protected void initRootView(View rootView) {
        stickyHeader = (LinearLayout) rootView.findViewById(R.id.head1);
        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);

        //网格布局
        goodsAdapter = new RecycleAdapter(getActivity());
        // Two columns, so the 16 goods of one page fill eight rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        goodsAdapter.setGoods(goodsList);
        recyclerView.setAdapter(goodsAdapter);

        //添加子分类及筛选栏所在的 header view
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_meua_head, recyclerView, false);
        View floatHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(floatHeader);


        //recycleview滑动监听
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (goodsList.size() > 0) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                loadGoods();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView2, int dx, int dy) {
                // Uses the outer `recyclerView` field rather than the callback's argument; both
                // refer to the same grid here.
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (gridLayoutManager != null) {
                    int firstItem = gridLayoutManager.findFirstVisibleItemPosition();
                    // Position 0 is the header, so a first visible position of 1 or more means the
                    // header sort bar is fully off screen and the sticky copy takes its place.
                    if (firstItem >= 1) {
                        stickyHeader.setVisibility(View.VISIBLE);   //悬浮筛选栏
                    } else {
                        stickyHeader.setVisibility(View.GONE);
                    }
                }
                super.onScrolled(recyclerView2, dx, dy);
            }
        });


        // Without arguments `cateName` stays null and no goods are requested at the end of this
        // method.
        Bundle bundle = getArguments();
        if (null != bundle) {
            cateName = bundle.getString("TBCate");
            tbDataBean = (TBbean.DataBean) bundle.getSerializable("DataBean");
        }

        peopleText = (TextView) headerView.findViewById(R.id.tx_pople);
        topText = (TextView) headerView.findViewById(R.id.tx_top);
        priceLayout = (RelativeLayout) headerView.findViewById(R.id.rel_price);
        priceText = (TextView) headerView.findViewById(R.id.tx_price);
        offerLayout = (RelativeLayout) headerView.findViewById(R.id.rel_offer);
        newestText = (TextView) headerView.findViewById(R.id.tx_newest);
        // The sticky-bar views come from the root layout, not the header, which is why they are
        // looked up on `rootView`.
        floatPeopleText = (TextView) rootView.findViewById(R.id.tx_pople1);
        floatTopText = (TextView) rootView.findViewById(R.id.tx_top1);
        floatPriceLayout = (RelativeLayout) rootView.findViewById(R.id.rel_price1);
        floatPriceText = (TextView) rootView.findViewById(R.id.tx_price1);
        floatOfferLayout = (RelativeLayout) rootView.findViewById(R.id.rel_offer1);
        floatNewestText = (TextView) rootView.findViewById(R.id.tx_newest1);

        offerArrow1 = (ImageView) headerView.findViewById(R.id.img1_offer);
        offerArrow2 = (ImageView) headerView.findViewById(R.id.img2_offer);
        priceArrow1 = (ImageView) headerView.findViewById(R.id.img1);
        priceArrow2 = (ImageView) headerView.findViewById(R.id.img2);
        floatPriceArrow1 = (ImageView) rootView.findViewById(R.id.img1_);
        floatPriceArrow2 = (ImageView) rootView.findViewById(R.id.img2_);
        floatOfferArrow1 = (ImageView) rootView.findViewById(R.id.img1_offer1);
        floatOfferArrow2 = (ImageView) rootView.findViewById(R.id.img2_offer1);

        //筛选按钮监听
        offerLayout.setOnClickListener(this);
        peopleText.setOnClickListener(this);
        topText.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        floatOfferLayout.setOnClickListener(this);
        floatPeopleText.setOnClickListener(this);
        floatTopText.setOnClickListener(this);
        floatPriceLayout.setOnClickListener(this);

        sortTextViews.add(peopleText);
        sortTextViews.add(newestText);
        sortTextViews.add(topText);
        sortTextViews.add(priceText);
        sortTextViews.add(floatPeopleText);
        sortTextViews.add(floatNewestText);
        sortTextViews.add(floatTopText);
        sortTextViews.add(floatPriceText);


        LinearLayout viewPagerLayout = (LinearLayout) headerView.findViewById(R.id.lin_viewPage);
        subPager = (ViewPager) headerView.findViewById(R.id.viewpagemeua);

        // The sub-category pager is shown only when the category has at least one sub item; with
        // no `tbDataBean` its visibility is left as the layout sets it.
        if (tbDataBean != null) {
            List<TBbean.DataBean.SubBean> subBean = tbDataBean.getSub();
            if (subBean != null && subBean.size() > 0) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                setupSubPager(subBean);
            } else {
                viewPagerLayout.setVisibility(View.GONE);
            }
        }


        //设置下拉刷新控件
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        // The pull must travel 300 pixels before release starts a refresh.
        swipeLayout.setDistanceToTriggerSync(300);   //滑动多少距离松手才刷新

        // The first page loads here only when a category name arrived; pull-to-refresh applies the
        // same check.
        if (!TextUtils.isEmpty(cateName)) {
            loadGoods();
        }
    }

    //设置可选子分类 viewpage
    private void setupSubPager(List<TBbean.DataBean.SubBean> subBean) {

        // More than five sub items get a 150 dp pager, else 74 dp: for example 7 items give 150 dp
        // and 4 give 74 dp, converted to pixels with the screen density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subPager.getLayoutParams();
        if (subBean.size() > 5) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        } else {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
        }
        subPager.setLayoutParams(params);

        List<View> viewList = new ArrayList<>();
        // Each list that `RouteUtils.partition` returns for size 10 becomes one pager page, a
        // GridView backed by its own CommodityAdapter.
        List<List<TBbean.DataBean.SubBean>> views = RouteUtils.partition(subBean, 10);

        for (int i = 0; i < views.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tb_meua, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview_meua);
            CommodityAdapter adapter = new CommodityAdapter(getActivity(), views.get(i));
            gridView.setAdapter(adapter);
            viewList.add(view);
        }

        // When an adapter already exists it is only notified; the views built above go only to a
        // newly created adapter.
        if (viewList.size() > 0) {
            if (subPagerAdapter == null) {
                subPagerAdapter = new ViewPage_Meua_Adapter(getActivity(), viewList);
                subPager.setAdapter(subPagerAdapter);
            } else {
                subPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadGoods() {
        // The page number is captured now, because `page` can change before the reply arrives and
        // the callback must know whether it answered a page-1 request.
        final int requestPage = page;
        // Only page-1 requests open a new generation; later pages join the current one, so they
        // are kept until the next reset.
        if (requestPage == 1) {
            loadGeneration++;
        }
        final int requestGeneration = loadGeneration;

        // The `page` parameter reads the field at the moment the request is built, which equals
        // `requestPage`.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/tblist")
                .addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
                .addParams("page", "" + page)
                .addParams("each", "" + pageSize)
                .addParams("cname", cateName)
                .addParams("sort", sortType)
                .addParams("user_id", userConfig.uid)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only shows a toast; `page` keeps its advanced value, so the
                // next scroll-to-end asks for the page after it.
                showToast("网络异常，请检查重试...");
            }

            public void parseResponse(String response, int id) {
                // Example: a price sort sends page 1 as generation 3, then a top sort sends page 1
                // as generation 4; the late generation-3 reply is dropped here so its price-sorted
                // goods never reach the new list.
                if (requestGeneration != loadGeneration) {
                    return;
                }
                try {
                    // A reply that isn't valid JSON for CommodyList, or has null data, throws
                    // inside this try and ends in the same toast as a network error.
                    CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                    List<CommodyList.DataBean> goods = commodyList.getData();
                    // An empty reply changes nothing, even for page 1, so the goods already shown
                    // stay on screen.
                    if (goods.size() > 0) {
                        if (requestPage == 1) {
                            // Page 1 replaces the list object itself, so the adapter must be
                            // handed the new reference; the appends below then go into this same
                            // list.
                            goodsList = goods;
                            goodsAdapter.setGoods(goodsList);
                        } else {
                            goodsList.addAll(goods);
                            // The start position is the adapter count minus the batch size: with
                            // 32 counted after appending 16, the 16 new items are reported from
                            // position 16 onward.
                            goodsAdapter.notifyItemRangeInserted(goodsAdapter.getItemCount() - goods.size(), goods.size());
                        }
                    }

                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_pople:
            case R.id.tx_pople1:
                sortMode = 0;
                // Clicking the sort that is already active returns at once, so repeated taps send
                // no request; the price and offer cases below have no such check because each
                // click reverses direction.
                if (sortType.equals("0")) {
                    return;
                } else {
                    page = 1;
                    // highlightSort runs before `sortType` changes, but it reads only `sortMode`
                    // and the direction flags, which are already set.
                    highlightSort(peopleText, floatPeopleText);
                    sortType = "0";
                    loadGoods();
                }
                break;
            case R.id.tx_top:
            case R.id.tx_top1:
                sortMode = 0;
                if (sortType.equals("1")) {
                    return;
                } else {
                    page = 1;
                    highlightSort(topText, floatTopText);
                    sortType = "1";
                    loadGoods();
                }
                break;
            case R.id.rel_price:
            case R.id.rel_price1:
                sortMode = 1;
                page = 1;
                highlightSort(priceText, floatPriceText);
                // The direction flag flips only after the request and highlight have used it, so
                // the first click sends "2" with the ascending arrows and the next sends "3" with
                // the other arrows.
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
            case R.id.rel_offer1:
                sortMode = 2;
                page = 1;
                // The offer button highlights the newest labels, not text inside the offer layout.
                highlightSort(newestText, floatNewestText);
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

    //高亮选中的排序项，更改排序箭头
    private void highlightSort(TextView headerView, TextView stickyHeaderView) {
        // The list is filled in initRootView, so an empty one means the views are not ready and
        // nothing is changed.
        if (sortTextViews == null || sortTextViews.size() == 0) {
            return;
        }
        for (TextView textView : sortTextViews) {
            // Both the header label and its sticky twin match this branch, so it runs twice per
            // call, each time making the same changes.
            if (headerView == textView || stickyHeaderView == textView) {  //固定页面或悬浮页面的筛选栏
                headerView.setTextColor(getResources().getColor(R.color.black));
                stickyHeaderView.setTextColor(getResources().getColor(R.color.black));
                // Only the active mode's arrows show a direction here; mode 0 sets no arrows in
                // this branch.
                if (sortMode == 1) {
                    if (priceAscending) {
                        priceArrow1.setImageResource(R.mipmap.j_1);
                        priceArrow2.setImageResource(R.mipmap.j_2_1);
                        floatPriceArrow1.setImageResource(R.mipmap.j_1);
                        floatPriceArrow2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceArrow1.setImageResource(R.mipmap.j_1_1);
                        priceArrow2.setImageResource(R.mipmap.j_2);
                        floatPriceArrow1.setImageResource(R.mipmap.j_1_1);
                        floatPriceArrow2.setImageResource(R.mipmap.j_2);
                    }
                } else if (sortMode == 2) {
                    if (offerAscending) {
                        offerArrow1.setImageResource(R.mipmap.j_1);
                        offerArrow2.setImageResource(R.mipmap.j_2_1);
                        floatOfferArrow1.setImageResource(R.mipmap.j_1);
                        floatOfferArrow2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerArrow1.setImageResource(R.mipmap.j_1_1);
                        offerArrow2.setImageResource(R.mipmap.j_2);
                        floatOfferArrow1.setImageResource(R.mipmap.j_1_1);
                        floatOfferArrow2.setImageResource(R.mipmap.j_2);
                    }
                }
            } else if (textView != headerView && textView != stickyHeaderView) {
                textView.setTextColor(getResources().getColor(R.color.gray_));
                if (sortMode == 1) {
                    offerArrow1.setImageResource(R.mipmap.j_1);
                    offerArrow2.setImageResource(R.mipmap.j_2);
                    floatOfferArrow1.setImageResource(R.mipmap.j_1);
                    floatOfferArrow2.setImageResource(R.mipmap.j_2);
                } else if (sortMode == 2) {
                    priceArrow1.setImageResource(R.mipmap.j_1);
                    priceArrow2.setImageResource(R.mipmap.j_2);
                    floatPriceArrow1.setImageResource(R.mipmap.j_1);
                    floatPriceArrow2.setImageResource(R.mipmap.j_2);
                } else {
                    offerArrow1.setImageResource(R.mipmap.j_1);
                    offerArrow2.setImageResource(R.mipmap.j_2);
                    priceArrow1.setImageResource(R.mipmap.j_1);
                    priceArrow2.setImageResource(R.mipmap.j_2);
                    floatOfferArrow1.setImageResource(R.mipmap.j_1);
                    floatOfferArrow2.setImageResource(R.mipmap.j_2);
                    floatPriceArrow1.setImageResource(R.mipmap.j_1);
                    floatPriceArrow2.setImageResource(R.mipmap.j_2);
                }
            }
        }

    }

    @Override
    public void onRefresh() {   //下拉刷新数据
        // The flag blocks a second pull while the spinner is still running, and is cleared by the
        // delayed task below or by the offline return.
        if (refreshing) {
            return;
        }

        refreshing = true;
        // Offline, the spinner stops at once and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            swipeLayout.setRefreshing(false);
            refreshing = false;
            return;
        }

        if (!TextUtils.isEmpty(cateName)) {
            // Resetting to page 1 opens a new generation in loadGoods, so replies still pending
            // from earlier pages are dropped.
            page = 1;
            loadGoods();
        }

        // The spinner stops after a fixed 1500 ms whether or not the reply has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                refreshing = false;
            }      //结束 loading 的动画
        }, 1500);
    }

}
