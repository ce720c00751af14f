/*
 * Shows a VIP goods screen: a swipeable banner carousel, a paged menu of header goods, sort tabs,
 * and an endlessly loading two-column goods grid. initRootView builds the header from cached
 * banner JSON, then starts two requests to the goods/viplist endpoint: one fills the header menu
 * pages, the other fills the grid. The fields page, pageSize and sortType are shared by the scroll
 * listener, the tab clicks and pull-to-refresh, and each request reads them when it is built. The
 * banner auto-scroll is one repeating Runnable on handler, started after the banners are set up
 * and in onStart, and removed in onStop, onDestroy and while the carousel is touched.
 */
package com.zennoria.yzjapplication.vipshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own listener for banner page changes, pull-to-refresh, header clicks and carousel
 * touches, so all of that state lives in fields of this fragment.
 */
public class VipShop_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener {

    /**
     * Grid of goods with the banner and tab header added as a header view and a loading footer
     * added below the items.
     */
    private HeaderRecyclerView goodsRecycler;
    private VIP_RecycleAdapter goodsAdapter;
    private UserConfig userConfig;
    private Gson gson;
    //是否正在加载
    private boolean loading;

    //顶部广告业
    private MyAd_ViewPager adViewPager;
    //指示器布局
    private LinearLayout tagLayout;
    //适配器
    private Space_PagerAdapter spaceAdapter;
    /**
     * Banner entries read from the cached MAIN_LOGO preference. Null when nothing is cached, in
     * which case the carousel is never filled.
     */
    private List<Lock_Banner> banners;
    private AdBean.DataBean adData;
    //当前是否暂停轮播图
    private boolean autoScrollPaused = false;

    /**
     * Backing list for goodsAdapter. On page 1 it is replaced by the response list and handed to
     * the adapter again; later pages are appended to it in place.
     */
    private List<VIP_Goods_Bean.DataBean>  goodsList = new ArrayList<>();
    /**
     * page is 1-based and is sent as "page"; pageSize is sent as "each" and is also the threshold
     * that decides whether the footer stays visible.
     */
    private int page = 1,pageSize = 18;

    /**
     * Direction flags for the new-arrivals and price tabs. Each click reads the flag to pick an
     * ascending or descending sort code and then flips it.
     */
    private boolean offerToggle=true,priceToggle=true;

    /**
     * Also creates the UserConfig and Gson used later by initRootView and both requests, besides
     * returning the layout.
     */
    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.jdpdd_frag;
    }

    /**
     * Builds every view, reading banners from the cache first so setupBanners can run once the
     * header views exist, and ends by firing both network loads.
     */
    @Override
    protected void initRootView(View rootView) {

        // The preference holds a JSON string. An empty value skips parsing, so banners stays null.
        String main_logo = (String) PreferenceUtils.getPreference(getActivity(),"MAIN_LOGO","");
        if (!TextUtils.isEmpty(main_logo)){
            AdBean adBean = gson.fromJson(main_logo,AdBean.class);
            if (adBean != null){
                adData = adBean.getData();
                if (adData != null){
                    banners = adData.getVip_banner();
                }
            }
        }

        //商品列表
        goodsRecycler = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        goodsAdapter = new VIP_RecycleAdapter(getActivity());
        // Two columns: each row of the grid shows two goods.
        goodsRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
        goodsRecycler.setFocusable(false);
        goodsRecycler.setHasFixedSize(true);
        // The adapter gets the same list object that loadGoods later appends to, so
        // notifyItemRangeInserted stays in step with the data.
        goodsAdapter.setGoods(goodsList);
        goodsRecycler.setAdapter(goodsAdapter);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.vip_frag_head, goodsRecycler, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, goodsRecycler, false);
        //轮播图处理
        adViewPager = header.findViewById(R.id.my_ad_viewpage);
        tagLayout = header.findViewById(R.id.ll_tag);
        spaceAdapter = new Space_PagerAdapter(getActivity());
        adViewPager.setAdapter(spaceAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        //人气
        popularTab = (TextView) header.findViewById(R.id.tx_pople);
        popularTab.setOnClickListener(this);
        //上新
        newestTab = (TextView) header.findViewById(R.id.tx_newest);
        offerLayout = (RelativeLayout) header.findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);
        //热销
        topTab = (TextView) header.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        //价格
        priceTab = (TextView) header.findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) header.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceImg1 = header.findViewById(R.id.img1);
        priceImg2 = header.findViewById(R.id.img2);
        priceImg1.setImageResource(R.mipmap.j_1);
        priceImg2.setImageResource(R.mipmap.j_2);
        // Tab list used by highlightTab to color the chosen tab black and the rest gray. The order
        // of the four adds below does not matter to that loop.
        tabs = new ArrayList<>();

        offerImg1 = header.findViewById(R.id.img1_offer);
        offerImg2 = header.findViewById(R.id.img2_offer);
        offerImg1.setImageResource(R.mipmap.j_1);
        offerImg2.setImageResource(R.mipmap.j_2);

        tabs.add(popularTab);
        tabs.add(newestTab);
        tabs.add(topTab);
        tabs.add(priceTab);

        goodsRecycler.addHeaderView(header);
        goodsRecycler.addFooterView(footerView);

        // Fires when the grid is scrolled near its end. For example, with 18 goods shown and page
        // 1, it asks for page 2; with an empty list, it resets to page 1.
        goodsRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                //已有数据时加载下一页，否则从第一页重新加载
                if (goodsList.size() > 0) {
                    page += 1;

                } else {
                    page = 1;
                }
                loadGoods();
            }
        });

        //下拉刷新
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        /**实现下拉刷新**/
        swipeLayout.setOnRefreshListener(this);
        //多种颜色
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);
        //增加下拉触发距离
        swipeLayout.setDistanceToTriggerSync(300);

        // Container for the header menu pages. loadHeaderGoods shows it only when the header
        // request returns at least one item.
        pageLayout = header.findViewById(R.id.lin_viewPage);
        menuViewPager = (ViewPager) header.findViewById(R.id.viewpagemeua);
        indicator = (ViewPagerIndicator) header.findViewById(R.id.indicator_line);

        ImageView pdd_1 = header.findViewById(R.id.img_pdd_1);
        ImageView pdd_2 = header.findViewById(R.id.img_pdd_2);
        pdd_1.setOnClickListener(this);
        pdd_2.setOnClickListener(this);

        // The carousel is set up only when the cache yielded at least one banner.
        if (banners != null && banners.size() > 0){
            setupBanners(banners);
        }

        loadHeaderGoods();
        loadGoods();

    }

    /***
     * 加载头部的商品
     */
    private void loadHeaderGoods(){
        // Asks for a fixed first page of 12 items with sort "1" for the header menu, independent
        // of the grid's page and sortType. The user id and bearer token come from UserConfig.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/viplist")
                .addParams("sign", DesEncryptor.encrypt("goods,viplist,"+ Configure.sign_key))
                .addParams("page", "1")
                .addParams("each", "12")
                .addParams("sort", "1")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {

                        // Any parse failure, a missing "code", or a null data list lands in the
                        // empty catch. The header menu is then left as it was, and loading is
                        // still cleared below.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                VIP_Goods_Bean vip_goods_bean = gson.fromJson(response, VIP_Goods_Bean.class);
                                List<VIP_Goods_Bean.DataBean> entities = vip_goods_bean.getData();
                                if (entities.size() > 0) {
                                    pageLayout.setVisibility(View.VISIBLE);
                                    buildMenuPages(entities);
                                }else{
                                    pageLayout.setVisibility(View.GONE);
                                }
                            }
                        }catch (Exception e){

                        }

                        // Cleared here as well as by the 1500 ms timer in onRefresh, whichever
                        // runs first.
                        loading = false;
                    }

                    // On a network error only a toast is shown; the header menu keeps its previous
                    // pages.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");


                    }


                });
    }


    /**
     * Turns the header goods into swipeable pages. Each group from RouteUtils.partition(lists, 3)
     * becomes one GridView page, and a tap on a cell opens VIP_GoodsDetailActivity with that item
     * passed as a Serializable extra.
     */
    private void buildMenuPages(List<VIP_Goods_Bean.DataBean> lists) {


        final List<View> views = new ArrayList<>();
        //添加GridView数据
        List<List<VIP_Goods_Bean.DataBean>> dataGroups = RouteUtils.partition(lists, 3);
        for (final List<VIP_Goods_Bean.DataBean> group : dataGroups) {
            View lay = LayoutInflater.from(getActivity()).inflate(R.layout.space_grideview, null);
            GridView gridView = (GridView) lay.findViewById(R.id.gridview_meua);
            gridView.setAdapter(new VipGoodsListAdapter(getActivity(), group));
            gridView.setFocusable(false);
            // The listener indexes into its own group, so position is relative to the page, not to
            // the whole header list.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        startActivity(new Intent(getActivity(), VIP_GoodsDetailActivity.class)
                                .putExtra("goodsBean", (Serializable) group.get(position)));
                    } catch (Exception e) {

                    }
                }
            });
            views.add(lay);

        }

        // A fresh adapter replaces any old one on every successful load, so a refresh rebuilds all
        // pages rather than merging them.
        if (views.size() > 0) {
            if (menuAdapter != null) {
                menuAdapter = null;
            }
            menuAdapter = new ViewPage_Meua_Adapter(getActivity(), views);
            menuViewPager.setAdapter(menuAdapter);
            menuViewPager.setFocusable(false);
            // A single page needs no indicator, so it is hidden.
            if (views.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(menuViewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 获取首页的商品
     */
    private void loadGoods() {

        // Sends the grid's current page, pageSize and sortType. These are read at call time, so
        // callers set page and sortType before calling.
        PostFormBuilder mPostFormBuilder =  OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/viplist")
                .addParams("sign", DesEncryptor.encrypt("goods,viplist,"+ Configure.sign_key))
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("sort", sortType)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token);



        mPostFormBuilder.build().execute(new StringCallback() {


            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        VIP_Goods_Bean vip_goods_bean = gson.fromJson(response, VIP_Goods_Bean.class);
                        List<VIP_Goods_Bean.DataBean> entities = vip_goods_bean.getData();
                        // An empty data list means no more goods: the footer is hidden and page is
                        // left where it is.
                        if (entities.size() > 0) {
                            if (page == 1) {
                                // Page 1 replaces the list wholesale, as a tab change or refresh
                                // does. For example, switching to the price tab discards all
                                // loaded pages.
                                goodsList = entities;
                                goodsAdapter.setGoods(goodsList);

                            } else {

                                goodsList.addAll(entities);
                                // Starts the inserted range at the new count minus the added
                                // count. For example, with 18 items before and 18 added, the count
                                // is 36 and the range is 18..35.
                                goodsAdapter.notifyItemRangeInserted(goodsAdapter.getItemCount() - entities.size(), entities.size());

                            }

                            // A full page (18 or more) suggests more may follow, so the footer
                            // stays visible. For example, a short page of 7 hides it.
                            if (entities.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    }else{
                        footerView.setVisibility(View.GONE);
                    }
                }catch (Exception e){

                }

                loading = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                // Rolls back the increment made by onLoadMore so the next scroll retries the same
                // page. For example, a failed page 3 returns page to 2, and the next scroll asks
                // for 3 again.
                if (page > 1) {
                    page--;
                }
                footerView.setVisibility(View.GONE);
            }


        });
    }

    /**
     * Restarts the carousel 3 s after the fragment becomes visible again. It is only restarted
     * when there are at least two banners, since one banner has nothing to scroll to.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bannerPics != null && bannerPics.size() > 1 && bannerScrollTask != null) {
                        bannerScrollTask.run();
                    }
                }
            }, 3000);
        }

    }

    @Override
    public void onDestroy() {
        if (handler != null && bannerScrollTask != null)
            handler.removeCallbacks(bannerScrollTask);
        super.onDestroy();
    }

    /**
     * removeCallbacksAndMessages(null) clears everything queued on handler, including the delayed
     * starter Runnables posted by onStart and setupBanners.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null && bannerScrollTask != null) {
            handler.removeCallbacks(bannerScrollTask);
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Flattens each banner into three parallel lists, so index i in bannerPics, bannerUrls and
     * bannerTexts describes the same banner.
     */
    private void setupBanners(List<Lock_Banner> banners) {
        bannerPics = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();
        for (Lock_Banner banner : banners) {
            bannerPics.add(banner.getPic1());
            bannerUrls.add(banner.getPic1_url());
            bannerTexts.add(banner.getTxt1());
        }

        if (bannerPics.size() > 0) {
            if (spaceAdapter != null) {
                spaceAdapter.setData(bannerPics, bannerUrls,bannerTexts);
                spaceAdapter.notifyDataSetChanged();
            }

            // Old dots are removed first so repeated calls do not stack indicators.
            tagLayout.removeAllViews();
            if (bannerPics.size() > 1) {
                addPageDots(bannerPics.size());
                if (handler != null) {
                    // Starts the 6 s auto-scroll cycle. bannerScrollTask then keeps re-posting
                    // itself.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bannerScrollTask.run();
                        }
                    }, 6000);
                }
            }
        }

    }

    /**
     * One dot per banner. onPageSelected relies on its length matching bannerPics.
     */
    private ImageView[] pageDots;

    //设置indicator
    private void addPageDots(int size) {
        // The first dot starts selected to match the carousel's first page.
        pageDots = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pageDots[i] = imageView;
            tagLayout.addView(imageView);
        }

    }


    /**
     * Advances the carousel by one page unless a touch has paused it. It then re-posts itself
     * every 6 s; removing any pending copy first keeps exactly one in the queue.
     */
    private Runnable bannerScrollTask = new Runnable() {

        @Override
        public void run() {
            //更新UI
            if (!autoScrollPaused) {
                int index = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(index + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };


    /**
     * The loading flag blocks overlapping refreshes. Without a network connection the spinner is
     * stopped at once. Otherwise both lists are reloaded from page 1 with the current sortType.
     */
    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                loading = false;
                return;
            }
            page = 1;
            loadGoods();
            loadHeaderGoods();

            // The spinner is stopped and the flag cleared after a fixed 1500 ms, whether or not
            // the responses have arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pageDots == null) {
            return;
        }
        if (bannerPics == null || bannerPics.size() == 0) {
            return;
        }
        // Maps the pager position onto a banner index by modulo. For example, with 3 banners,
        // position 7 selects dot 1.
        int newPosition = position % bannerPics.size();
        for (int i = 0; i < pageDots.length; i++) {
            if (i == newPosition) {
                pageDots[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pageDots[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by the carousel when a touch starts or ends. A touch stops the auto-scroll, and
     * release schedules it again after 6 s.
     */
    @Override
    public void onTouchStateChanged(boolean touched) {
        this.autoScrollPaused = touched;

        if (bannerScrollTask != null) {
            if (autoScrollPaused) {
                handler.removeCallbacks(bannerScrollTask);
            } else {
                handler.postDelayed(bannerScrollTask, 6000);
            }
        }
    }


    /**
     * Sort code sent to the server: "0" popularity, "1" best sellers, "2"/"3" the two price
     * directions, "4"/"5" the two new-arrival directions.
     */
    private String sortType = "0";
    private List<TextView> tabs;
    private RelativeLayout priceLayout, offerLayout;
    private TextView popularTab, newestTab, topTab, priceTab;
    private ImageView priceImg1, priceImg2, offerImg1, offerImg2;
    /**
     * Tells highlightTab which arrow pair belongs to the chosen tab: 1 is price, 2 is new
     * arrivals, and 0 (popularity or best sellers) has no arrows.
     */
    private int tabIndex = 0;
    private View footerView;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout pageLayout;

    private ArrayList<String> bannerPics;
    private ArrayList<String> bannerUrls;
    private ArrayList<String> bannerTexts;
    private ViewPager menuViewPager;
    private ViewPagerIndicator indicator;
    private ViewPage_Meua_Adapter menuAdapter;

    /**
     * The two images open VIP_AllFrag_activity with type "0" or "1". The tab clicks set tabIndex,
     * repaint via highlightTab, pick sortType and reload from page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_pdd_1:
                startActivity(new Intent(getActivity(), VIP_AllFrag_activity.class).putExtra("type","0"));
                break;
            case R.id.img_pdd_2:
                startActivity(new Intent(getActivity(), VIP_AllFrag_activity.class).putExtra("type","1"));
                break;
            case R.id.tx_pople: //人气
                tabIndex = 0;
                highlightTab(popularTab);
                sortType = "0";
                reloadGoods();
                break;
            case R.id.rel_offer: //上新
                tabIndex = 2;
                // highlightTab runs before the flag flips, so the arrows show the direction now
                // being requested. For example, with offerToggle true the arrows get j_1/j_2_1,
                // the sort code is "4", and the flag becomes false.
                highlightTab(newestTab);
                if (offerToggle){
                    sortType = "4";
                    offerToggle = !offerToggle;
                }else{
                    sortType = "5";
                    offerToggle = !offerToggle;
                }
                reloadGoods();
                break;

            case R.id.tx_top:         //热销
                tabIndex = 0;
                highlightTab(topTab);
                sortType = "1";
                reloadGoods();
                break;
            case R.id.rel_price:          //价格
                tabIndex = 1;
                highlightTab(priceTab);
                // The first price click sends "2" and the next sends "3", alternating on each
                // click of the price area.
                if (priceToggle){
                    sortType = "2";
                    priceToggle = !priceToggle;
                }else{
                    sortType = "3";
                    priceToggle = !priceToggle;
                }
                reloadGoods();
                break;
        }
    }


    /**
     * Resets to page 1 so loadGoods replaces the list instead of appending under the new sort.
     */
    private void reloadGoods() {
        page = 1;
        loadGoods();
    }

    /******
     * 设置几个选项的选中时的颜色状态
     */
    private void highlightTab(TextView textView) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        for (TextView textTab : tabs) {
            if (textView == textTab) {
                textView.setTextColor(getResources().getColor(R.color.black));
            } else {
                textTab.setTextColor(getResources().getColor(R.color.gray_));
            }

            if (textView == textTab) {

                if (tabIndex == 1) {
                    if (priceToggle) {
                        priceImg1.setImageResource(R.mipmap.j_1);
                        priceImg2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceImg1.setImageResource(R.mipmap.j_1_1);
                        priceImg2.setImageResource(R.mipmap.j_2);
                    }

                }else  if (tabIndex == 2) {
                    if (offerToggle) {
                        offerImg1.setImageResource(R.mipmap.j_1);
                        offerImg2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerImg1.setImageResource(R.mipmap.j_1_1);
                        offerImg2.setImageResource(R.mipmap.j_2);
                    }

                }

            } else {

                // This runs once per unselected tab, so the same reset repeats, with the same
                // result each time.
                if (tabIndex == 1) {
                    offerImg1.setImageResource(R.mipmap.j_1);
                    offerImg2.setImageResource(R.mipmap.j_2);
                } else if (tabIndex == 2) {
                    priceImg1.setImageResource(R.mipmap.j_1);
                    priceImg2.setImageResource(R.mipmap.j_2);
                } else {

                    offerImg1.setImageResource(R.mipmap.j_1);
                    offerImg2.setImageResource(R.mipmap.j_2);
                    priceImg1.setImageResource(R.mipmap.j_1);
                    priceImg2.setImageResource(R.mipmap.j_2);
                }


            }


        }

    }
}
