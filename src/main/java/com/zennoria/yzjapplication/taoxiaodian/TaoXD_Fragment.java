/*
 * Builds a shop tab made of a two-column goods grid whose header holds shop info, an
 * auto-advancing banner, sort controls and a grouped category list. initRootView wires every view,
 * shows banners saved in preferences under "MAIN_LOGO", then starts three independent requests for
 * shop info, categories and the first goods page. Goods paging is driven by the shared fields
 * page, sortParam, loadingGoods and lastPage, which the scroll listener, pull-to-refresh and the
 * sort clicks all change before calling loadGoods. The banner timer and the touch callback share
 * paused and the handler, and the dot indicators follow the pager through onPageSelected.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.Txd_Goods_Detail;
import com.zennoria.yzjapplication.bean.Txd_Meua_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * ------------------------------------------------------------------
 *  功能描述：【淘小店】Tab内容，包含：
 *            - 商品列表分页加载(page=1, pageSize=18, 下拉刷新/上拉加载)
 *            - 轮播广告自动滚动(6秒切换, 触摸暂停)
 *            - 分类分组展示(6个/组)
 *            - 排序切换
 *            - 店铺信息头部区域
 * -------------------------------------------------------------------
 */
public class TaoXD_Fragment extends BaseLazyFragment
        implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        MyAd_ViewPager.OnViewPagerTouchListener {

    // 分类标签页
    private TabLayout tabLayout;
    // 分类列表（ListView+空状态）
    private TextView emptyView;
    /**
     * Shows the children of the selected category tab, one row per group of up to six, so row
     * positions here are group indexes.
     */
    private ListView categoryList;
    // 轮播广告
    private ImageView[] pointDots;
    /**
     * Pages the banner images; its touch callback pauses the timer, and its page changes move the
     * dot indicator.
     */
    private MyAd_ViewPager adViewPager;
    private LinearLayout pointContainer;
    private Space_PagerAdapter bannerAdapter;
    // 排序标签
    private TextView popularTab;
    private TextView newestTab;
    private TextView topTab;
    private TextView priceTab;
    /**
     * Holds the four sort labels in a fixed order; highlightSortTab walks this list to colour the
     * chosen one black and the rest gray.
     */
    private List<TextView> sortTabs;
    private ImageView priceIcon1;
    private ImageView priceIcon2;
    private RelativeLayout priceLayout;
    private RelativeLayout offerLayout;
    // 店铺信息
    private CircleImageView shopLogo;
    private TextView shopName;
    private ImageView shopTypeIcon;
    private String shopUrl;
    // 商品列表
    private HeaderRecyclerView recyclerView;
    private TXD_RecycleAdapter goodsAdapter;
    private SwipeRefreshLayout swipeRefresh;
    // 数据列表
    private com.google.gson.Gson gson;
    /**
     * Holds the children of the current category tab split into groups of six; it stays null until
     * categories first load, and the down-arrow handler checks for that.
     */
    private List<List<Txd_Meua_Bean.DataBean.ChildrenBean>> childGroups;
    private UserConfig userConfig;
    private ArrayList<String> bannerImages;
    private ArrayList<String> bannerUrls;
    private ArrayList<String> bannerTexts;
    // 状态标志
    private boolean refreshing;
    /**
     * Set while the banner is being touched; the timer keeps rescheduling itself but does not
     * advance the pager while this is true.
     */
    private boolean paused = false;
    private View footerView;
    /**
     * Holds the goods already shown; a page-1 reply replaces it and later pages are appended to
     * it.
     */
    private List<Txd_Goods_Detail.DataBean> goodsList = new ArrayList<>();
    /**
     * Names the page the next loadGoods call will request; it is reset to 1 by refresh and sort
     * changes, raised by the scroll listener and lowered again when a request fails.
     */
    private int page = 1;
    private int pageSize = 18;
    /**
     * True from the moment a goods request is sent until its callback runs, so the scroll listener
     * cannot send a second request for the same bottom position.
     */
    private boolean loadingGoods = false;
    /**
     * Becomes true when a reply holds fewer than pageSize items, and from then on it stops the
     * scroll listener from asking for more pages.
     */
    private boolean lastPage = false;

    private int sortMode = 0;  // 0=默认, 1=价格, 2=最新
    private String sortParam = "0"; // 默认(热门)
    private boolean isPriceAscending = true; // 价格排序切换标记
    private int categoryScrollPos = 0; // 分类当前滚动位置

    /**
     * 广告轮播自动切换任务
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // When the pager is not paused it moves one position forward; onPageSelected maps the
            // new position back to a dot with a modulo.
            if (!paused) {
                int nextItem = adViewPager.getCurrentItem() + 1;
                adViewPager.setCurrentItem(nextItem, true);
            }
            // The pending copy is removed before the task posts itself again, so each run leaves
            // only one queued run six seconds later.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.txd_lay;
    }

    @Override
    protected void initRootView(View rootView) {
        // Both the shared user config and the Gson instance must exist before the cached banner
        // JSON is parsed further down this method.
        userConfig = UserConfig.instance();
        gson = new com.google.gson.Gson();

        // The top spacer is sized to the status bar height so the content starts just below it.
        View topView = rootView.findViewById(R.id.view_top);
        topView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));


        recyclerView = rootView.findViewById(R.id.recycleview);
        goodsAdapter = new TXD_RecycleAdapter(getActivity());

        // 搜索框
        RelativeLayout searchLayout = rootView.findViewById(R.id.rel_search);
        searchLayout.setOnClickListener(this);

        // Two vertical staggered columns; item animations are turned off, so appended pages and
        // full reloads simply redraw.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(goodsAdapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        // A longer pull than the default is needed before a refresh starts.
        swipeRefresh.setDistanceToTriggerSync(300);

        // 头部视图(店铺信息+轮播+排序+分类)
        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.txd_frag_head, recyclerView, false);
        // 底部视图(加载更多)
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_floot, recyclerView, false);
        // The header and the footer are added as wrapper rows around the adapter, so the goods
        // adapter holds only goods.
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, which is
                // taken as reaching the bottom and triggers the next page, unless a page is still
                // loading or the last one came back short.
                if (!recyclerView.canScrollVertically(1) && !loadingGoods && !lastPage) {
                    // When the list is empty a bottom hit asks for page 1 again instead of page 2.
                    if (goodsList.size() > 0) {
                        page++;
                    } else {
                        page = 1;
                    }
                    loadGoods();
                }
            }
        });

        // ==================== 绑定头部轮播广告 ====================
        adViewPager = headerView.findViewById(R.id.my_ad_viewpage);
        pointContainer = headerView.findViewById(R.id.ll_tag);
        bannerAdapter = new Space_PagerAdapter(getActivity());
        adViewPager.setAdapter(bannerAdapter);
        // Touch events from the banner reach onTouchStateChanged, which stops and restarts the
        // timer.
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        // ==================== 绑定排序标签 ====================
        popularTab = (TextView) headerView.findViewById(R.id.tx_pople);
        popularTab.setOnClickListener(this);
        newestTab = (TextView) headerView.findViewById(R.id.tx_newest);
        offerLayout = (RelativeLayout) headerView.findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);
        topTab = (TextView) headerView.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = (TextView) headerView.findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) headerView.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceIcon1 = (ImageView) headerView.findViewById(R.id.img1);
        priceIcon2 = (ImageView) headerView.findViewById(R.id.img2);
        // Both price arrows start in the neutral icon pair, the same pair that highlightSortTab
        // restores for non-price sorts.
        priceIcon1.setImageResource(R.mipmap.j_1);
        priceIcon2.setImageResource(R.mipmap.j_2);
        sortTabs = new ArrayList<>();

        // ==================== 绑定热销/新品布局 ====================
        ImageView hotImg = (ImageView) headerView.findViewById(R.id.img_hot);
        ImageView newImg = (ImageView) headerView.findViewById(R.id.img_new);
        hotImg.setOnClickListener(this);
        newImg.setOnClickListener(this);

        // ==================== 绑定分类列表 ====================
        categoryList = (ListView) headerView.findViewById(R.id.list_view);
        categoryAdapter = new GroupAdapter(getActivity());
        categoryList.setAdapter(categoryAdapter);
        ImageView downImg = (ImageView) headerView.findViewById(R.id.img_down);
        ImageView upImg = (ImageView) headerView.findViewById(R.id.img_up);
        downImg.setOnClickListener(this);
        upImg.setOnClickListener(this);

        emptyView = (TextView) headerView.findViewById(R.id.tx_no);
        tabLayout = (TabLayout) headerView.findViewById(R.id.tabs_lay);

        // ==================== 绑定店铺信息 ====================
        shopLogo = (CircleImageView) headerView.findViewById(R.id.cir_img);
        shopName = (TextView) headerView.findViewById(R.id.tx_sj_name);
        shopTypeIcon = (ImageView) headerView.findViewById(R.id.img_site);
        TextView gotoShopBtn = (TextView) headerView.findViewById(R.id.tx_int);
        gotoShopBtn.setOnClickListener(this);

        // The order here is the order highlightSortTab walks through: popular, newest, top, price.
        sortTabs.add(popularTab);
        sortTabs.add(newestTab);
        sortTabs.add(topTab);
        sortTabs.add(priceTab);

        // ==================== 从缓存加载数据 ====================
        String bannerJson = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        // Cached banners are shown at once, before any network reply; a missing or empty cache, a
        // null parse or an empty txd_banner list leaves the banner empty.
        if (!TextUtils.isEmpty(bannerJson)) {
            AdBean adBean = gson.fromJson(bannerJson, AdBean.class);
            if (adBean != null) {
                AdBean.DataBean dataBean = adBean.getData();
                if (dataBean != null) {
                    List<Lock_Banner> bannerList = dataBean.getTxd_banner();
                    if (bannerList != null && bannerList.size() > 0) {
                        showBanners(bannerList);
                    }
                }
            }
        }

        // ==================== 网络加载 ====================
        loadShopInfo();
        // The three requests are independent and may finish in any order; each callback updates
        // only its own part of the header or the list.
        loadCategories();
        loadGoods();
    }

    /**
     * 加载店铺信息
     */
    private void loadShopInfo() {
        // On a reply with code 200, each field present in data fills its view: logo image, name, a
        // type icon where 0 picks the first icon and any other value the second, and the URL that
        // the enter-shop button opens.
        ApiClient.postWithDefaults("txdshop", "getshop",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject shopObj = new JSONObject(response);
                            // A code other than 200, a failure callback or a JSON error all leave
                            // the shop header as it was, and shopUrl stays empty.
                            if (shopObj.getInt("code") == 200) {
                                JSONObject data = shopObj.getJSONObject("data");
                                if (data != null) {
                                    if (data.has("logo")) {
                                        ImageLoader.loadImageWithBothPlaceholders(getActivity(),
                                                data.getString("logo"), shopLogo);
                                    }
                                    if (data.has("name")) {
                                        shopName.setText(data.getString("name"));
                                    }
                                    if (data.has("type")) {
                                        if (data.getInt("type") == 0) {
                                            shopTypeIcon.setImageResource(R.mipmap.label_taobao);
                                        } else {
                                            shopTypeIcon.setImageResource(R.mipmap.logo_home_tamll);
                                        }
                                    }
                                    if (data.has("url")) {
                                        shopUrl = data.getString("url");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * 加载商品列表(分页)
     */
    private void loadGoods() {
        // The request carries the current sortParam, page and the fixed page size 18 as strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("sort", sortParam);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        // The reply reads the page that this request asked for, not the field as later scrolls left it.
        final int sentPage = page;
        // The flag is set before the request is sent and cleared as the first step of both
        // callbacks, even when parsing later throws.
        loadingGoods = true;
        ApiClient.postWithParams("txdgoods", "index", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                loadingGoods = false;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getInt("code") == 200) {
                        Txd_Goods_Detail detail = gson.fromJson(response, Txd_Goods_Detail.class);
                        List<Txd_Goods_Detail.DataBean> dataList = detail.getData();
                        // A short page ends paging: for example 12 items against a pageSize of 18
                        // sets lastPage, and a null list sets it too.
                        lastPage = dataList == null || dataList.size() < pageSize;
                        if (dataList != null && dataList.size() > 0) {
                            // Page 1 replaces the whole list through setGoods, which covers both
                            // refresh and a sort change.
                            if (sentPage == 1) {
                                goodsList = dataList;
                                goodsAdapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(dataList);
                                // The insert range starts at the adapter's count minus the new
                                // rows; for example, a count of 36 after adding 18 items notifies
                                // rows 18 to 35.
                                goodsAdapter.notifyItemRangeInserted(
                                        goodsAdapter.getItemCount() - dataList.size(), dataList.size());
                            }
                            // The loading footer shows only after a full page, when more items may
                            // follow; a short or empty page or a non-200 code hides it.
                            if (dataList.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                loadingGoods = false;
                // A failed page above 1 is stepped back, so the next bottom hit asks for the same
                // page again; page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 加载分类分组
     */
    private void loadCategories() {
        // The first category fills the group list at once, and every category also becomes a tab
        // that swaps the groups when it is selected.
        ApiClient.postWithDefaults("txdcate", "index", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getInt("code") == 200) {
                        Txd_Meua_Bean catBean = gson.fromJson(response, Txd_Meua_Bean.class);
                        List<Txd_Meua_Bean.DataBean> catList = catBean.getData();
                        // An empty or missing category list leaves the tabs and the group list
                        // untouched.
                        if (catList != null && catList.size() > 0) {
                            showCategories(catList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    private GroupAdapter categoryAdapter;

    /**
     * 展示分类数据
     */
    private void showCategories(final List<Txd_Meua_Bean.DataBean> dataList) {
        // The tabs are built first; the group list is then filled from element 0, matching the tab
        // that setupCategoryTabs selects when it is added.
        setupCategoryTabs(dataList);
        Txd_Meua_Bean.DataBean firstBean = dataList.get(0);
        if (firstBean != null) {
            List<Txd_Meua_Bean.DataBean.ChildrenBean> childList = firstBean.getChildren();
            if (childList != null && childList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                // The children are cut into rows of six; for example, 14 children give groups of
                // 6, 6 and 2, so the list has 3 rows.
                childGroups = RouteUtils.partition(childList, 6);
                categoryAdapter.setGroups(childGroups);
                categoryAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置分类标签页
     */
    private void setupCategoryTabs(final List<Txd_Meua_Bean.DataBean> dataList) {
        // One tab is added per category, each using a 12sp black TextView as its custom view.
        for (Txd_Meua_Bean.DataBean item : dataList) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            TextView textView = new TextView(getActivity());
            textView.setText(item.getName());
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.black));
            tabItem.setCustomView(textView);
            // Each tab is appended, so its position is its index in dataList; only the first is selected as it is added.
            tabLayout.addTab(tabItem, tabLayout.getTabCount() == 0);
        }

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not trigger it; showCategories fills that tab's groups itself.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Tab positions equal list indexes because every tab was appended in list order.
                Txd_Meua_Bean.DataBean tabBean = dataList.get(pos);
                if (tabBean != null) {
                    List<Txd_Meua_Bean.DataBean.ChildrenBean> childList = tabBean.getChildren();
                    if (childList != null && childList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        childGroups = RouteUtils.partition(childList, 6);
                        categoryAdapter.setGroups(childGroups);
                        categoryAdapter.notifyDataSetChanged();
                        // A new tab resets the arrow position to row 0 and jumps there without
                        // animation.
                        categoryScrollPos = 0;
                        categoryList.setSelection(categoryScrollPos);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        categoryAdapter.clearGroups();
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Copies image, link and text from each banner into three parallel lists that the pager
     * adapter receives together.
     */
    private void showBanners(List<Lock_Banner> bannerList) {
        bannerImages = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();

        for (Lock_Banner item : bannerList) {
            bannerImages.add(item.getPic1());
            bannerUrls.add(item.getPic1_url());
            bannerTexts.add(item.getTxt1());
        }

        // Old dots are cleared whenever there is at least one banner; a single banner gets no dots
        // and no auto-scroll.
        if (bannerImages.size() > 0) {
            if (bannerAdapter != null) {
                bannerAdapter.setData(bannerImages, bannerUrls, bannerTexts);
                bannerAdapter.notifyDataSetChanged();
            }
            pointContainer.removeAllViews();
            // With two or more banners, dots are built and the timer first fires after six
            // seconds.
            if (bannerImages.size() > 1) {
                createPointIndicators(bannerImages.size());
                if (handler != null) {
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }
        }
    }

    /**
     * 创建轮播指示器圆点
     */
    private void createPointIndicators(int count) {
        // The first dot starts selected because the pager starts at position 0.
        pointDots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            if (i == 0) {
                dot.setImageResource(R.mipmap.page_point_selected);
            } else {
                dot.setImageResource(R.mipmap.page_point_normal);
            }
            dot.setPadding(10, 10, 10, 10);
            // Each dot is 40 by 40 pixels with 10 pixels of padding on every side, leaving a
            // 20-pixel image.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(40, 40);
            dot.setLayoutParams(lp);
            pointDots[i] = dot;
            pointContainer.addView(dot);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int posIdx) {
        // Page events can come before banners or dots exist, for example from a cached-banner-free
        // start, and are ignored then.
        if (pointDots == null) return;
        if (bannerImages == null || bannerImages.size() == 0) return;

        // Positions can run past the banner count as the timer keeps adding one; for example,
        // position 7 with 3 banners selects dot 1.
        int actualPos = posIdx % bannerImages.size();
        for (int i = 0; i < pointDots.length; i++) {
            if (i == actualPos) {
                pointDots[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointDots[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The refreshing flag drops repeated pulls while one refresh is still running.
        if (!refreshing) {
            refreshing = true;
            // Without a network the spinner is stopped at once and no request is made.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefresh.setRefreshing(false);
                refreshing = false;
                return;
            }
            // Refresh always restarts from page 1, so the reply replaces the list through
            // setGoods.
            page = 1;
            loadGoods();
            // The spinner is stopped after a fixed 1.5 seconds, whether or not the goods reply has
            // arrived by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_down:
                // 分类尚未加载时无可滚动内容
                if (childGroups == null) {
                    break;
                }
                // Once the position has reached the group count it is pulled back to the last row
                // without scrolling; otherwise it moves down one row with a smooth scroll.
                if (categoryScrollPos >= childGroups.size()) {
                    categoryScrollPos = childGroups.size() - 1;
                } else {
                    categoryScrollPos++;
                    categoryList.smoothScrollToPosition(categoryScrollPos);
                }
                break;
            case R.id.img_hot:
                startActivity(new Intent(getActivity(), TXD_MeuaList_Activity.class)
                        .putExtra("title", "热销专区"));
                break;
            case R.id.img_new:
                startActivity(new Intent(getActivity(), TXD_MeuaList_Activity.class)
                        .putExtra("title", "新品专区"));
                break;
            case R.id.img_up:
                // The up arrow moves one row up and stops at row 0.
                categoryScrollPos--;
                if (categoryScrollPos < 0) {
                    categoryScrollPos = 0;
                }
                categoryList.smoothScrollToPosition(categoryScrollPos);
                break;
            case R.id.rel_offer:
                // Newest sort highlights the newest label and sends sort code "4", then reloads
                // from page 1.
                sortMode = 2;
                highlightSortTab(newestTab);
                sortParam = "4";
                resetAndReload();
                break;
            case R.id.rel_price:
                sortMode = 1;
                highlightSortTab(priceTab);
                // Each tap on price alternates the code, starting with "3" and then "2", and flips
                // isPriceAscending after the arrows were already drawn from its earlier value.
                if (isPriceAscending) {
                    sortParam = "3";
                    isPriceAscending = !isPriceAscending;
                } else {
                    sortParam = "2";
                    isPriceAscending = !isPriceAscending;
                }
                resetAndReload();
                break;
            case R.id.rel_search:
                startActivity(new Intent(getActivity(), TXD_MeuaList_Activity.class));
                break;
            case R.id.tx_int:
                // An empty shop URL, meaning the shop reply never set it, shows a toast instead of
                // opening the web page.
                if (!TextUtils.isEmpty(shopUrl)) {
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("url", shopUrl));
                } else {
                    showToast("暂无店铺网址");
                }
                break;
            case R.id.tx_pople:
                sortMode = 0;
                highlightSortTab(popularTab);
                sortParam = "0";
                resetAndReload();
                break;
            case R.id.tx_top:
                // Top shares sortMode 0 with popular but sends sort code "1".
                sortMode = 0;
                highlightSortTab(topTab);
                sortParam = "1";
                resetAndReload();
                break;
        }
    }

    /**
     * 重置页码并重新加载
     */
    private void resetAndReload() {
        // Any sort change drops back to page 1 so that the reply replaces the list instead of
        // appending to it.
        page = 1;
        loadGoods();
    }

    /**
     * 高亮选中的排序标签
     */
    private void highlightSortTab(TextView selected) {
        // Each sort label is coloured as it is visited; the price arrows are set on the selected
        // label's turn from isPriceAscending when sortMode is 1, and otherwise reset to the
        // neutral pair.
        if (sortTabs == null || sortTabs.size() == 0) return;
        for (TextView tab : sortTabs) {
            if (selected == tab) {
                selected.setTextColor(getResources().getColor(R.color.black));
            } else {
                tab.setTextColor(getResources().getColor(R.color.gray_));
            }
            if (selected == tab) {
                if (sortMode == 1) { // 价格排序
                    if (isPriceAscending) {
                        priceIcon1.setImageResource(R.mipmap.j_1);
                        priceIcon2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceIcon1.setImageResource(R.mipmap.j_1_1);
                        priceIcon2.setImageResource(R.mipmap.j_2);
                    }
                }
            } else if (sortMode == 1) { // 价格排序非选中
                // 保持不变
            } else if (sortMode == 2) { // 最新排序
                priceIcon1.setImageResource(R.mipmap.j_1);
                priceIcon2.setImageResource(R.mipmap.j_2);
            } else { // 其他排序
                priceIcon1.setImageResource(R.mipmap.j_1);
                priceIcon2.setImageResource(R.mipmap.j_2);
            }
        }
    }

    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // Touching stops the pending timer run, and releasing posts a new one six seconds later.
        paused = isTouching;
        if (autoScrollTask != null) {
            if (paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }
}
