/*
 * Builds a shopping screen whose list is a two-column product grid topped by a header holding a
 * channel menu, a banner carousel and a paged strip of featured goods. The fragment arguments pick
 * either a plain type code or a market code, and a market code is mapped to a special code that
 * then drives the title text, the banners, the menu items, the goods requests and the search
 * screen. The menu and banners come from JSON cached in preferences, while both goods sections are
 * fetched from the server. The shared page counter and goodsList are written by endless scrolling,
 * pull-to-refresh and the request callbacks, and the auto-scroll task shares the inherited handler
 * with refresh and touch handling.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.SearchActivity;
import com.zennoria.yzjapplication.adapter.RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.GoodsListAdapter;
import com.zennoria.yzjapplication.adapter.CommodityCategoryAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own listener for banner page changes, pull-to-refresh, the search button and touches
 * on the banner pager.
 */
public class TM_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,MyAd_ViewPager.OnViewPagerTouchListener{

    private Context context;
    private Gson gson;
    private UserConfig userConfig;
    private HeaderRecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;
    private TextView searchText;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Set while a delayed refresh is pending, so repeated pull gestures don't queue more reloads.
     */
    private boolean refreshing;
    /**
     * Backs the grid adapter: page 1 replaces this reference with the server list and later pages
     * append to it.
     */
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    /**
     * One-based page of the grid request. It goes up on each load-more while goods exist, and
     * refresh sets it back to 1.
     */
    private int page = 1;
    private int pageSize = 16;
    /**
     * Defaults to "tm" when no arguments are given. If the arguments lack "key_code" it becomes
     * null, and requestGoods then turns that into an empty string.
     */
    private String typeCode = "tm";
    /**
     * Derived from marketCode in initRootView and stays null or empty for plain type screens,
     * which makes the grid loaders take the type path.
     */
    private String specialCode;
    private String marketCode;

    private LinearLayout newMeuaContainer;//新频道
    private ViewPager newMeuaPager;
    private LinearLayout meuaContainer;//商品列表
    private ViewPager meuaPager;
    private ViewPagerIndicator pageIndicator;
    private ViewPage_Meua_Adapter meuaAdapter;
    private ViewPage_Meua_Adapter newMeuaAdapter;
    private MyAd_ViewPager adViewPager;
    private LinearLayout pointContainer;
    private Space_PagerAdapter spacePagerAdapter;
    /**
     * One dot per banner, with indexes matching bannerImages, so onPageSelected can highlight the
     * dot for the current banner.
     */
    private ImageView[] pointViews;

    private ArrayList<String> bannerImages;
    private ArrayList<String> bannerUrls;
    private ArrayList<String> bannerTexts;

    @Override
    protected int getLayoutId() {
        // These fields are set here rather than in initRootView, so everything that reads context,
        // userConfig or gson depends on this method having run first.
        context = getActivity();
        userConfig = UserConfig.instance();
        gson=new Gson();
        return R.layout.tm_fragment;
    }

    @Override
    protected void initRootView(View rootView) {
        // Gives the top spacer view the status bar height so the header content starts below the
        // system bar.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));

        Bundle bundle=getArguments();
        if (bundle!=null){
            // Bundle.getString returns null for a missing key, so every later check of these codes
            // uses TextUtils.isEmpty instead of equals on the field.
            typeCode=bundle.getString("key_code");
            marketCode=bundle.getString("Market_code");
        }

        ImageView searchImg= (ImageView) rootView.findViewById(R.id.img_search);
        searchImg.setOnClickListener(this);


        recyclerView= (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        recycleAdapter=new RecycleAdapter(context);
        // Two columns per row; the header and footer added below sit around the product cells.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recycleAdapter.setGoods(goodsList);
        recyclerView.setAdapter(recycleAdapter);
        View header = LayoutInflater.from(context).inflate(R.layout.main_meua_head, recyclerView, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.view_floot, recyclerView, false);
        //给添加头部，底部
        recyclerView.addHeaderView(header);
        recyclerView.addFooterView(footer);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // An empty list means nothing has loaded yet, so the next request restarts at page
                // 1 instead of skipping ahead.
                if (goodsList.size() > 0) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                // The market code, not specialCode, decides the path; an unknown market code
                // leaves specialCode null, and loadSpecialGoods then returns without a request.
                if (!TextUtils.isEmpty(marketCode)) {
                    loadSpecialGoods(specialCode);
                } else {
                    loadGoods();
                }
            }
        });

        refreshLayout= (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),Color.GREEN,Color.BLUE);

        searchText= (TextView) rootView.findViewById(R.id.tx_search);

//        滑动
        newMeuaContainer=(LinearLayout) header.findViewById(R.id.lin_viewPage_new);
        newMeuaPager=(ViewPager)header.findViewById(R.id.viewpagemeua_new);
        meuaContainer=(LinearLayout)header.findViewById(R.id.lin_viewPage);
        meuaPager=(ViewPager)header.findViewById(R.id.viewpagemeua);
        pageIndicator=(ViewPagerIndicator)header.findViewById(R.id.indicator_line);
        adViewPager = (MyAd_ViewPager) header.findViewById(R.id.my_ad_viewpage);
        pointContainer = (LinearLayout)header. findViewById(R.id.ll_tag);
        spacePagerAdapter = new Space_PagerAdapter(context);
        adViewPager.setAdapter(spacePagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        //设置名字
        if (!TextUtils.isEmpty(typeCode)){
            if (typeCode.equals("tm")){
                searchText.setText(getString(R.string.is_tm));
            }else if (typeCode.equals("tb")){
                searchText.setText(getString(R.string.is_tb));
            }
        }
        // Runs after the type title is set, so a recognised market code overrides that title and
        // also sets the specialCode used by the menu, banners, goods requests and search.
        if (!TextUtils.isEmpty(marketCode)){
            if (marketCode.equals("tmMarket")){
                searchText.setText(getString(R.string.tb_meua_1));
                specialCode="tmcs";
            }else if (marketCode.equals("juhua")){
                searchText.setText(getString(R.string.tb_meua_2));
                specialCode="jhs";
            }else if (marketCode.equals("haitao")){
                searchText.setText(getString(R.string.tb_meua_3));
                specialCode="ht";
            }else if (marketCode.equals("taoRush")){
                searchText.setText(getString(R.string.tb_meua_4));
                specialCode="hqt";
            }else if (marketCode.equals("goldSeller")){
                searchText.setText(getString(R.string.tb_meua_5));
                specialCode="jpmj";
            }
        }

        //加载header数据
        loadHeaderData();

        //load数据
        if (!TextUtils.isEmpty(marketCode)) {
            loadBannersForType(specialCode);
            loadSpecialGoods(specialCode);
        } else {
            loadBannersForType(typeCode);
            loadGoods();
        }
    }

    /**
     * 根据typeCode加载对应的banner
     */
    private void loadBannersForType(String type) {
        // Reads the cached ad JSON; nothing is shown when the cache is empty, and the carousel
        // keeps whatever it already had.
        String jsString = (String) PreferenceUtils.getPreference(context, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(jsString)) {
            AdBean adBean = gson.fromJson(jsString, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean dataBean = adBean.getData();
                
                List<Lock_Banner> bannerList = null;
                // A null or empty type shows no banners at all, while a non-empty code that
                // matches none of the branches falls back to the "tb" list.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("tb")) {
                        bannerList = dataBean.getTb_banner();
                    } else if (type.equals("tm")) {
                        bannerList = dataBean.getTm_banner();
                    } else if (type.equals("tmcs")) {
                        bannerList = dataBean.getTmMarket_banner();
                    } else if (type.equals("jhs")) {
                        bannerList = dataBean.getJuhua_banner();
                    } else if (type.equals("ht")) {
                        bannerList = dataBean.getHaitao_banner();
                    } else if (type.equals("hqt")) {
                        bannerList = dataBean.getTaoRush_banner();
                    } else if (type.equals("jpmj")) {
                        bannerList = dataBean.getGoldSeller_banner();
                    } else {
                        // 默认使用淘宝banner
                        bannerList = dataBean.getTb_banner();
                    }
                    
                    // An empty or missing list leaves the carousel untouched, so stale banners
                    // from an earlier call would stay on screen.
                    if (bannerList != null && bannerList.size() > 0) {
                        showBanners(bannerList);
                    }
                }
            }
        }
    }

    private void showBanners(List<Lock_Banner> bannerList) {
        bannerImages = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();

        // Fills three parallel lists from each banner's first picture, link and text, so index i
        // in each list describes the same banner.
        for (Lock_Banner banner : bannerList) {
            bannerImages.add(banner.getPic1());
            bannerUrls.add(banner.getPic1_url());
            bannerTexts.add(banner.getTxt1());
        }

        if (bannerImages.size() > 0) {
            if (spacePagerAdapter != null) {
                spacePagerAdapter.setData(bannerImages, bannerUrls, bannerTexts);
                spacePagerAdapter.notifyDataSetChanged();
            }
            
            // 清除旧的指示器
            pointContainer.removeAllViews();
            
            // A single banner gets no dots and no auto-scroll. With two or more, the first advance
            // is posted 6 seconds later.
            if (bannerImages.size() > 1) {
                createPageIndicator(bannerImages.size());
                
                // 启动自动滚动
                if (handler != null) {
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }
        }
    }
    
    /**
     * 正在触摸轮播图
     */
    private boolean touching;

    /**
     * 自动滚动任务
     */
    private Runnable autoScrollTask = new Runnable() {
        // Advances the banner pager by one page every 6 seconds unless a finger is on it. It still
        // reposts itself while touched, so scrolling resumes on the next tick.
        @Override
        public void run() {
            if (!touching) {
                int currentItem = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            // Removing pending copies before reposting keeps a single timer chain even when
            // showBanners or onTouchStateChanged has also posted this task.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };
    
    @Override
    public void onDestroy() {
        // Stops the repeating banner task so it doesn't keep touching the pager after the fragment
        // is destroyed.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     *  加载header
     */
    private void loadHeaderData() {
        // Fills the header: the channel menu from cache and the featured goods pager from the
        // server.
        loadMenu();
        requestGoods();
    }

    /**
     * 加载频道
     */
    private void loadMenu() {
        String jsString = (String) PreferenceUtils.getPreference(context, "MAIN_MEUA", "");
        if (!TextUtils.isEmpty(jsString)) {
            TBbean tBbean = gson.fromJson(jsString, TBbean.class);
            if (tBbean != null) {
                // Shows the channel block as soon as the JSON parses, even if its data list turns
                // out empty, and hides it only when the cache is empty or parses to null.
                newMeuaContainer.setVisibility(View.VISIBLE);

                List<TBbean.DataBean> beans=tBbean.getData();
                if (beans !=null && beans.size()>0){
                    showMenu(beans);
                }

            } else {
                newMeuaContainer.setVisibility(View.GONE);
            }
        } else {
            newMeuaContainer.setVisibility(View.GONE);
        }
    }
    private void showMenu(List<TBbean.DataBean> beans) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newMeuaPager.getLayoutParams();
        // More than 5 channels get a 150dp pager and 5 or fewer get a 74dp pager, so a short menu
        // takes up less header space.
        if (beans.size() > 5) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        } else {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
        }
        newMeuaPager.setLayoutParams(params);

        List<View> adList = new ArrayList<>();

        int defaultPageCount = 10;
        // Each group returned for a size of 10 becomes one pager page with its own grid, and every
        // page adapter gets typeCode and specialCode for its items.
        List<List<TBbean.DataBean>> partition = RouteUtils.partition(beans, defaultPageCount);
        for (final List<TBbean.DataBean> bbeans : partition) {
            View view = LayoutInflater.from(context).inflate(R.layout.tb_meua, null);
            GridView gridview_meua = (GridView) view.findViewById(R.id.gridview_meua);
            gridview_meua.setAdapter(new CommodityCategoryAdapter(context, bbeans,typeCode,specialCode));
            adList.add(view);
        }
        if (adList.size() > 0) {
            // The first call creates and attaches the page adapter. Later calls only notify the
            // existing adapter and don't hand it the newly built adList.
            if (newMeuaAdapter == null) {
                newMeuaAdapter = new ViewPage_Meua_Adapter(context, adList);
                newMeuaPager.setAdapter(newMeuaAdapter);
            } else {
                newMeuaAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 加载商品
     */
    private void loadGoods() {
        HashMap<String, String> params=new HashMap<>();
        // Sends page, page size (each) and sort for the plain type list; type is left out when
        // typeCode is empty.
        params.put("page",String.valueOf(page));
        params.put("each",String.valueOf(pageSize));
        params.put("sort","0");
        if (!TextUtils.isEmpty(typeCode)){
            params.put("type",typeCode);
        }
        ApiClient.postWithParams("goods", "tblist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    // Only code 200 with a non-empty data list changes the grid. Parse errors,
                    // other codes and network failures are dropped silently.
                    if (code==200){
                        CommodyList commodyList=gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> dataBeens = commodyList.getData();
                        if (dataBeens.size() > 0) {
                            // Page 1 swaps in the new list and rebinds the adapter. Later pages
                            // append, and the inserted range starts at item count minus the new
                            // items; for example, 16 new rows on a count of 32 notifies positions
                            // 16 to 31.
                            if (page == 1) {
                                goodsList = dataBeens;
                                //更新数据
                                recycleAdapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(dataBeens);
                                recycleAdapter.notifyItemRangeInserted(recycleAdapter.getItemCount() - dataBeens.size(), dataBeens.size());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }
    private void loadSpecialGoods(String code){
        // No special code means no request, which is what happens when the market code matched
        // none of the known markets.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        HashMap<String, String> params=new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("each",String.valueOf(pageSize));
        // Same endpoint as loadGoods, but filtered by the special market code in place of type and
        // without a sort value.
        params.put("special",code);

        ApiClient.postWithParams("goods", "tblist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if (code==200){
                        CommodyList commodyList=gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> dataBeens = commodyList.getData();
                        if (dataBeens.size() > 0) {
                            // Handles page 1 and later pages the same way as loadGoods, sharing
                            // goodsList and the page counter with it.
                            if (page == 1) {
                                goodsList = dataBeens;
                                //更新数据
                                recycleAdapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(dataBeens);
                                recycleAdapter.notifyItemRangeInserted(recycleAdapter.getItemCount() - dataBeens.size(), dataBeens.size());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 请求头部的商品分页
     */
    private void requestGoods() {

        // Null codes become empty strings so type and special are always sent. This changes the
        // fields themselves, so specialCode is empty rather than null from here on.
        if (TextUtils.isEmpty(specialCode)){
            specialCode="";
        }
        if (TextUtils.isEmpty(typeCode)){
            typeCode="";
        }
        Map<String, String> params = new HashMap<>();
        // The sign value is the route names joined with a configured key and passed through
        // DesEncryptor. Unlike the grid loaders, this request is built here and sends the bearer
        // token header itself.
        params.put("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key));
        // Always page 1 with 12 items and sort 1, so the header strip shows a fixed first set no
        // matter where the grid has scrolled.
        params.put("page", "1");
        params.put("each", "12");
        params.put("sort", "1");
        params.put("type", typeCode);
        params.put("special", specialCode);
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> beanList = commodyList.getData();
                        // An empty result hides the header goods block, and a failed or non-200
                        // response leaves its visibility as it was.
                        if (beanList.size() > 0) {
                            meuaContainer.setVisibility(View.VISIBLE);
                            showGoodsPager(beanList);
                        } else {
                            meuaContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void showGoodsPager(List<CommodyList.DataBean> goodsBeanList) {
        List<View> mEustList = new ArrayList<>();
        //定义一个分页的标准
        int defaultPageCount = 3;
        // Groups of 3 goods per pager page, so 12 results give 4 pages and a line indicator.
        List<List<CommodyList.DataBean>> partition = RouteUtils.partition(goodsBeanList, defaultPageCount);
        for (final List<CommodyList.DataBean> beanList : partition) {
            View spaceView = LayoutInflater.from(context).inflate(R.layout.space_grideview, null);
            GridView mGridView = (GridView) spaceView.findViewById(R.id.gridview_meua);
            //设置适配器
            mGridView.setAdapter(new GoodsListAdapter(context, beanList));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the detail screen with the tapped bean as a Serializable extra; any
                    // exception from the cast or the launch is swallowed.
                    try {
                        startActivity(new Intent(context, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) beanList.get(position)));
                    } catch (Exception e) {
                    }
                }
            });
            //添加到集合中
            mEustList.add(spaceView);
        }

        if (mEustList.size() > 0) {
            if (meuaAdapter != null) {
                meuaAdapter = null;
            }

            // A new page adapter is built on every response, so a refresh fully replaces the
            // header pages.
            meuaAdapter = new ViewPage_Meua_Adapter(context, mEustList);
            meuaPager.setAdapter(meuaAdapter);

            // The line indicator is only shown and bound when there is more than one page to
            // swipe.
            if (mEustList.size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setViewPager(meuaPager);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
        }

    }

    private void createPageIndicator(int count) {
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imagview = new ImageView(context);
            // Dot 0 starts selected to match the carousel's first banner, and the rest start in
            // the normal state.
            if (i == 0) {
                imagview.setImageResource(R.mipmap.page_point_selected);
            } else {
                imagview.setImageResource(R.mipmap.page_point_normal);
            }
            // 设置点的内边距，这样点就不会挤在一块了
            imagview.setPadding(10, 10, 10, 10);
            // Each dot is a fixed 40 by 40 pixel box, and the 10 pixel padding on each side leaves
            // a 20 pixel image.
            android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(40, 40);
            imagview.setLayoutParams(lp);
            pointViews[i] = imagview;
            pointContainer.addView(imagview);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages can change before banners are loaded, or with a single banner, when no dots exist.
        if (pointViews == null) {
            return;
        }
        if(bannerImages == null || bannerImages.size() == 0) {
            return;
        }
        
        // The pager position can run past the banner count as auto-scroll keeps adding one, so the
        // modulo maps it back to a dot; with 3 banners, position 7 selects dot 1.
        position = position % bannerImages.size();
        
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Without a network the spinner stops at once and nothing reloads.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // The reload runs 1.5 seconds after the pull. It resets page to 1 so the grid response
        // replaces goodsList instead of appending, and it reloads the header goods too.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                page = 1;
                requestGoods();
                // Uses the same market-or-type choice as onLoadMore, so a refresh reloads the same
                // list the screen opened with.
                if (!TextUtils.isEmpty(marketCode)) {
                    loadSpecialGoods(specialCode);
                } else {
                    loadGoods();
                }
                refreshing = false;
            }
        }, 1500);
    }

    @Override
    public void onTouchStateChanged(boolean touching) {
        // 处理用户交互和自动滚动的冲突
        this.touching = touching;
        if (autoScrollTask != null) {
            // Touching cancels the pending advance, and releasing starts a fresh 6 second wait so
            // the carousel doesn't jump right after the user lets go.
            if (touching) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_search) {
            // Passes specialCode under the "Market_code" key, so the search screen gets the
            // special code, which is empty or null on plain type screens, rather than the raw
            // market code.
            startActivity(new Intent(context, SearchActivity.class).putExtra("Market_code", specialCode));
        }
    }
}
