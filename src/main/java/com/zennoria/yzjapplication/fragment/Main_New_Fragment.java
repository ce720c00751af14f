/*
 * Builds and runs a scrolling home screen. One header view sits inside a two-column staggered
 * RecyclerView and holds a looping ad banner, an icon menu pager, six perk icons, a timed-sale
 * strip with a countdown, traders, hot searches, exchange goods, a rotating news item and category
 * tabs, while the list body pages in recommended goods. initRootView wires the views and then
 * calls one loader per section. Each loader posts through ApiClient and fills its own section from
 * its callback, sharing fields such as gson, userConfig and displayMetrics. Three runnables on the
 * shared handler keep timed state moving: banner auto-scroll every five seconds, the countdown
 * every second and the news pick every ten seconds. Banner colours arrive through accept() and
 * recolour the header and status bar on page change, and pull-to-refresh empties the banner lists
 * before reloading.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Call_New_Activity;
import com.zennoria.yzjapplication.activity.DDQ_Goods_Activity;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.NewWebActivity;
import com.zennoria.yzjapplication.activity.News_Activity;
import com.zennoria.yzjapplication.activity.SJ_Detail_New_Activity;
import com.zennoria.yzjapplication.activity.SearchActivity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.activity.TB_Goods_Activity;
import com.zennoria.yzjapplication.activity.Tao_Coupon_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.LooperPagerAdapter;
import com.zennoria.yzjapplication.adapter.TJ_Goods_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.DdqGoodsAdapter;
import com.zennoria.yzjapplication.adapter.DdqTimeAdapter;
import com.zennoria.yzjapplication.adapter.ExchangeGoodsAdapter;
import com.zennoria.yzjapplication.adapter.IndexIconAdapter;
import com.zennoria.yzjapplication.adapter.TraderAdapter;
import com.zennoria.yzjapplication.adapter.HotTagAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.DDQ_Bean;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.News_ListBean;
import com.zennoria.yzjapplication.bean.SJ_Meua_Bean;
import com.zennoria.yzjapplication.bean.SuperSearch_HotBean;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.TJ_Goods_Bean;
import com.zennoria.yzjapplication.bean.TJ_Trader_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.BannerColorCallback;
import com.zennoria.yzjapplication.callback.StatusBarColorDispatcher;
import com.zennoria.yzjapplication.callback.BannerColorDispatcher;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.exchange.ExChange_New_Activity;
import com.zennoria.yzjapplication.gas_station.GasStation_Activity;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.TimeUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_New_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BannerColorCallback, MyAd_ViewPager.OnViewPagerTouchListener {

    private Gson gson;
    private HotTagAdapter hotSearchAdapter;
    private GridView hotSearchGrid;
    private UserConfig userConfig;
    private LooperPagerAdapter bannerAdapter;
    private MyAd_ViewPager adViewPager;
    /**
     * Banner records parsed from the "banner" array of the news reply. They are only ever appended
     * here, and the whole list goes to NewWebActivity when the news item is opened.
     */
    private List<Lock_Banner> bannerBeans = new ArrayList<>();
    /**
     * Parallel lists filled together by showBanners: entry i of the pictures, links and titles all
     * describe the same banner. Any code that adds to one must add to all three, or the indexes
     * stop lining up.
     */
    private List<String> bannerPics = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();
    /**
     * Banner colours keyed by real banner index (0 to bannerPics.size() - 1). accept() fills the
     * map and onPageSelected reads it. Each showBanners call that finds pictures creates a new
     * map.
     */
    private HashMap<Integer, Integer> bannerColors;
    private LinearLayout dotsLayout;
    /**
     * One dot per banner, created only when there are at least two banners. onPageSelected returns
     * early while this is still null.
     */
    private ImageView[] pageDots;
    private LinearLayout indexIconLayout;
    private ViewPager menuPager;
    private ViewPagerIndicator menuIndicator;
    private ViewPage_Meua_Adapter menuAdapter;
    private TJ_Goods_RecycleAdapter tjGoodsAdapter;
    private List<TJ_Goods_Bean.DataBean> goodsList = new ArrayList<>();
    private GridView roundsGrid;
    private DdqTimeAdapter roundsAdapter;
    private GridView ddqGoodsGrid;
    private DdqGoodsAdapter ddqGoodsAdapter;
    private HorizontalScrollView ddqScroll;
    /**
     * Round time sent as "time" with the timed-sale request. It stays empty until a round is
     * tapped, so the first request carries no time parameter at all.
     */
    private String ddqTime;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private ExchangeGoodsAdapter exchangeAdapter;
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> exchangeList = new ArrayList<>();
    private MyGridview exchangeGrid;
    private GridView traderGrid;
    private TraderAdapter traderAdapter;
    private DisplayMetrics displayMetrics;
    private List<News_ListBean.DataBeanX.DataBean> newsList;
    private ImageView newsPic;
    private TextView newsTitle;
    private TextView newsMsg;
    private SwipeRefreshLayout swipeLayout;
    private HeaderRecyclerView recyclerView;
    private View footerView;
    private TabLayout cateTabs;
    private List<String> tabTitles;
    private List<String> tabCids;
    private ImageView vipIcon1;
    private ImageView vipIcon2;
    private ImageView vipIcon3;
    private ImageView vipIcon4;
    private ImageView vipIcon5;
    private ImageView vipIcon6;
    private String vipUrl1;
    private String vipUrl2;
    private String vipUrl3;
    private String vipUrl4;
    private String vipUrl5;
    private String vipUrl6;
    private String vipText1;
    private String vipText2;
    private String vipText3;
    private String vipText4;
    private String vipText5;
    private String vipText6;
    private ImageView newPeopleIcon;
    private String newPeopleUrl;
    private String newPeopleText;
    private String newsUrl;
    /**
     * Target time string for the countdown, taken from a timed-sale reply. countdownTask formats
     * the result of TimeUtils.elapsedSince applied to it.
     */
    private String countdownTime;
    /**
     * Goods paging starts at 1, and the page size is fixed at 16. A page of 16 items counts as
     * full and keeps the footer visible.
     */
    private int goodsPage = 1;
    private int pageSize = 16;
    private RelativeLayout searchBar;
    private RelativeLayout bannerBg;
    private LinearLayout barLayout;
    /**
     * Category id used to filter goods. The empty default is also the id of the "All" tab, and it
     * makes loadGoods leave out the "type" parameter.
     */
    private String selectedType = "";
    /**
     * Stays true until the first round tap. While it is true, a timed-sale reply may start the
     * countdown and auto-select the first round with status "1".
     */
    private boolean isFirstLoad = true;
    /**
     * isRefreshing blocks overlapping pull-to-refresh runs. isLoadingGoods blocks a second
     * bottom-scroll load until the current goods request has answered.
     */
    private boolean isRefreshing;
    private boolean isLoadingGoods;
    /**
     * Category data from the "category/all" request, passed to SearchActivity when the search box
     * is tapped. It stays null until that request succeeds.
     */
    private List<TBbean.DataBean> categoryList;
    /**
     * Created on the first auto-scroll tick and reused afterwards, so every reflection swap
     * installs the same scroller instance.
     */
    private DurationScroller pagerScroller;
    /**
     * True while the banner is being touched. The auto-scroll task keeps rescheduling itself but
     * skips the page change while this is set.
     */
    private boolean autoScrollPaused = false;

    /**
     * Message codes handled by handler: MSG_EMPTY shows the no-data toast and MSG_ERROR the
     * network-error toast.
     */
    private static final int MSG_EMPTY = 0;
    private static final int MSG_ERROR = 2;

    //自动轮播
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // On each tick that is not paused, the pager's private mScroller field is replaced
            // with a DurationScroller that uses a 600 ms accelerating scroll. If reflection
            // throws, the exception is swallowed and the page still moves with the default
            // scroller.
            if (!autoScrollPaused) {
                //反射改变ViewPager的切换时间
                try {
                    Field mField = ViewPager.class.getDeclaredField("mScroller");
                    mField.setAccessible(true);
                    if (pagerScroller == null)
                        pagerScroller = new DurationScroller(adViewPager.getContext(),
                                new AccelerateInterpolator());
                    mField.set(adViewPager, pagerScroller);
                    pagerScroller.setDuration(600);
                } catch (Exception e) {
                }
                // The pager only ever moves forward. onPageSelected maps the raw item back to a
                // banner with modulo; for example, item 8 with 3 banners is banner 2.
                int curItem = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(curItem + 1, true);
                // The adapter receives the current colour map on every tick, including colours
                // that accept() added since the previous tick.
                bannerAdapter.setCache(bannerColors);
            }
            // Removing pending copies before reposting merges any duplicate posts into a single
            // schedule at the next tick. The task repeats every 5000 ms whether paused or not.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Handler() with no argument binds to the looper of the thread that creates the fragment, so
     * messages and posted runnables run there. Besides the two toast codes, which other what
     * values are ignored, it schedules autoScrollTask, countdownTask and newsTask.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EMPTY) {
                Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_ERROR) {
                Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        // These objects are set up in getLayoutId because the base class calls it before
        // initRootView, so gson and userConfig already exist when the loaders below run.
        // Registering here also routes BannerColorDispatcher results into accept().
        gson = new Gson();
        userConfig = UserConfig.instance();
        BannerColorDispatcher.setCallback(this);
        return R.layout.main_new_frag;
    }

    @Override
    protected void initRootView(View contentView) {
        // Empty buffer that getMetrics refills in each show method that sizes a horizontal grid.
        displayMetrics = new DisplayMetrics();
        hotSearchGrid = (GridView) contentView.findViewById(R.id.grid_host);
        swipeLayout = contentView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = contentView.findViewById(R.id.recycleview);
        tjGoodsAdapter = new TJ_Goods_RecycleAdapter(getActivity());
        // Two vertical staggered columns for the goods body.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // A zero change duration makes changed items redraw at once instead of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // The adapter starts on the empty goodsList. loadGoods later replaces that list or appends
        // to it.
        tjGoodsAdapter.setData(goodsList);
        recyclerView.setAdapter(tjGoodsAdapter);

        // The header is inflated with the RecyclerView as parent but not attached, and it holds
        // every section above the goods. The footer is shown only while the last goods page was
        // full.
        View headView = LayoutInflater.from(getActivity())
                .inflate(R.layout.new_headview, recyclerView, false);
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list reaches its bottom. onScrolled can
                // fire several times there, so isLoadingGoods lets only one page load run at a
                // time.
                if (!recyclerView.canScrollVertically(1) && !isLoadingGoods) {
                    isLoadingGoods = true;
                    // Page step example: with 16 goods loaded, reaching the bottom requests page
                    // 2. With an empty list, the request goes back to page 1 instead of moving on.
                    if (goodsList.size() > 0)
                        goodsPage++;
                    else
                        goodsPage = 1;
                    loadGoods();
                }
            }
        });

        bannerBg = (RelativeLayout) headView.findViewById(R.id.viewpage_bg);
        adViewPager = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        bannerAdapter = new LooperPagerAdapter(getActivity(), 24);
        adViewPager.setAdapter(bannerAdapter);
        // The touch listener pauses and resumes auto-scroll. The page listener moves the dots and
        // recolours the header.
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        dotsLayout = (LinearLayout) headView.findViewById(R.id.ll_tag);
        indexIconLayout = (LinearLayout) headView.findViewById(R.id.lin_viewPage);
        menuPager = (ViewPager) headView.findViewById(R.id.viewpagemeua);
        menuIndicator = (ViewPagerIndicator) headView.findViewById(R.id.indicator_line);
        (headView.findViewById(R.id.news_all)).setOnClickListener(this);
        newsPic = (ImageView) headView.findViewById(R.id.news_pic);
        newsPic.setOnClickListener(this);
        (headView.findViewById(R.id.lin_news)).setOnClickListener(this);
        roundsGrid = (GridView) headView.findViewById(R.id.grid_qgg);
        roundsGrid.setFocusable(false);
        ddqScroll =  headView.findViewById(R.id.ddq_hor);
        ddqGoodsGrid = (GridView) headView.findViewById(R.id.grid_goods_qgg);
        ddqGoodsGrid.setFocusable(false);
        hourText = (TextView) headView.findViewById(R.id.tx_hh);
        minuteText = (TextView) headView.findViewById(R.id.tx_mm);
        secondText = (TextView) headView.findViewById(R.id.tx_ss);
        exchangeGrid = (MyGridview) headView.findViewById(R.id.dh_gridview);
        exchangeAdapter = new ExchangeGoodsAdapter(getActivity());
        exchangeGrid.setAdapter(exchangeAdapter);
        exchangeGrid.setFocusable(false);
        traderGrid = (GridView) headView.findViewById(R.id.grid_sj);
        traderGrid.setFocusable(false);
        newsTitle = (TextView) headView.findViewById(R.id.news_title);
        newsMsg = (TextView) headView.findViewById(R.id.news_msg);
        cateTabs = (TabLayout) headView.findViewById(R.id.tabs_lay_cate);
        ((RelativeLayout) headView.findViewById(R.id.rel_exchange)).setOnClickListener(this);
        vipIcon1 = (ImageView) headView.findViewById(R.id.img_vip_1);
        vipIcon2 = (ImageView) headView.findViewById(R.id.img_vip_2);
        vipIcon3 = (ImageView) headView.findViewById(R.id.img_vip_3);
        vipIcon4 = (ImageView) headView.findViewById(R.id.img_vip_4);
        vipIcon5 = (ImageView) headView.findViewById(R.id.img_vip_5);
        vipIcon6 = (ImageView) headView.findViewById(R.id.img_vip_6);
        vipIcon1.setOnClickListener(this);
        vipIcon2.setOnClickListener(this);
        vipIcon3.setOnClickListener(this);
        vipIcon4.setOnClickListener(this);
        vipIcon5.setOnClickListener(this);
        vipIcon6.setOnClickListener(this);
        newPeopleIcon = headView.findViewById(R.id.img_newpople);
        newPeopleIcon.setOnClickListener(this);

        LinearLayout linSj = (LinearLayout) headView.findViewById(R.id.lin_sj_more);
        linSj.setOnClickListener(this);
        // A merchant tab index of -1 hides the "more merchants" entry, and onClick also ignores
        // taps on it in that case.
        if (AppConfig.merchantTabIndex == -1) {
            linSj.setVisibility(View.GONE);
        } else {
            linSj.setVisibility(View.VISIBLE);
        }

        // These views come from the root view rather than from the header, so they are not part of
        // the scrolling list.
        ImageView imgSign = (ImageView) contentView.findViewById(R.id.img_sign);
        ImageView imgService = (ImageView) contentView.findViewById(R.id.img_service);
        imgSign.setOnClickListener(this);
        imgService.setOnClickListener(this);
        (contentView.findViewById(R.id.rel_search)).setOnClickListener(this);
        searchBar = (RelativeLayout) contentView.findViewById(R.id.rel_search_bar);
        barLayout = (LinearLayout) contentView.findViewById(R.id.lin_bar);

        // 加载数据
        loadAdvertisements();
        // Like loadAdvertisements above, each loader sends its own request and fills only its own
        // section from its callback. None of them uses another's result. Goods load here with
        // selectedType still empty, so the first goods page is unfiltered.
        loadDdq();
        loadTraders();
        loadGoods();
        loadNews();
        loadExchangeGoods();
        loadSysCategories();
        loadCategoryAndHotWords();
    }

    /**
     * 加载分类和热词
     */
    private void loadCategoryAndHotWords() {
        // 1. 首页所有分类
        HashMap<String, String> categoryParams = new HashMap<>();
        // A reply with code 200 is cached raw under "MAIN_MEUA" before parsing, and the parsed
        // data becomes categoryList for the search screen. Other codes, parse errors and failures
        // leave categoryList as it was.
        categoryParams.put("type", "1");
        categoryParams.put("num", "2");
        
        ApiClient.postWithParams("category", "all", categoryParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        PreferenceUtils.putPreference(getActivity(), "MAIN_MEUA", response);
                        TBbean tBbean = gson.fromJson(response, TBbean.class);
                        if (tBbean != null)
                            categoryList = tBbean.getData();
                    }
                } catch (Exception ignored) {
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
            }
        });
        
        // 2. 热搜排行榜
        ApiClient.postWithDefaults("dtkv", "hotkeyword", new ApiClient.ApiCallback() {
            // Hot keywords feed showHotSearch. A null data list throws inside showHotSearch, and
            // the catch here swallows it, leaving the strip unchanged.
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        SuperSearch_HotBean bean = gson.fromJson(response, SuperSearch_HotBean.class);
                        if (bean != null) {
                            List<SuperSearch_HotBean.DataBean> hotList = bean.getData();
                            showHotSearch(hotList);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
            }
        });
    }
    
    /**
     * 加载系统分类（主要商品分类标签）
     */
    private void loadSysCategories() {
        // Only categories from this "syscate" reply become goods tabs. A null bean or null data
        // throws and is swallowed, and an empty list leaves the existing tabs as they are.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        
        ApiClient.postWithParams("category", "syscate", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        SJ_Meua_Bean meuaBean = gson.fromJson(response, SJ_Meua_Bean.class);
                        List<SJ_Meua_Bean.DataBean> sysCategories = meuaBean.getData();
                        if (sysCategories != null && sysCategories.size() > 0) {
                            buildCategoryTabs(sysCategories);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
            }
        });
    }
    
    /**
     * 构建分类标签
     */
    private void buildCategoryTabs(List<SJ_Meua_Bean.DataBean> categories) {
        // tabTitles and tabCids are rebuilt as index-aligned lists: tab position p shows
        // tabTitles[p] and filters by tabCids[p].
        tabTitles = new ArrayList<>();
        tabCids = new ArrayList<>();
        
        // 添加"全部"标签
        tabTitles.add(getString(R.string.alls));
        // The "All" tab always sits at position 0 with an empty cid, which loadGoods treats as no
        // filter.
        tabCids.add("");
        
        // 添加服务器返回的分类（只显示有recommend标签的）
        for (SJ_Meua_Bean.DataBean category : categories) {
            String tag = category.getTag();
            // Only categories whose tag contains "recommend" get a tab. For example, tags
            // "recommend,hot" and "recommend" qualify, while "hot" and an empty tag do not.
            if (!TextUtils.isEmpty(tag) && tag.contains("recommend")) {
                tabTitles.add(category.getName());
                tabCids.add(category.getCid());
            }
        }
        
        if (tabTitles.size() > 0) {
            cateTabs.setVisibility(View.VISIBLE);
            // Tabs are cleared before being re-added, so a refresh does not duplicate them. The
            // selection listener is attached only after the tabs are added, so TabLayout's
            // automatic selection of the first added tab does not trigger a goods load.
            cateTabs.removeAllTabs();
            
            // 添加标签
            for (String title : tabTitles) {
                TabLayout.Tab tab = cateTabs.newTab();
                tab.setText(title);
                cateTabs.addTab(tab);
            }
            
            // 根据标签数量设置模式
            if(tabTitles.size() <= 5){
                // Up to five tabs share the width evenly, and six or more scroll. For example,
                // "All" plus five recommended categories makes six tabs, which switches the layout
                // to scrollable.
                cateTabs.setTabMode(TabLayout.MODE_FIXED);
            } else {
                cateTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            
            // 设置监听
            cateTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab restarts paging at page 1 with that tab's cid, so the reply
                    // replaces the list instead of appending to it. An index outside tabCids is
                    // swallowed.
                    int pos = tab.getPosition();
                    try {
                        selectedType = tabCids.get(pos);
                        goodsPage = 1;
                        loadGoods();
                    } catch (Exception ignored) {
                    }
                }
                
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
                
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            cateTabs.setVisibility(View.GONE);
        }
    }

    /**
     * 加载兑换商品
     */
    private void loadExchangeGoods() {
        // Requests page 1 with page size 8, and any longer reply is cut to its first 8 items
        // before reaching the adapter.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", "1");
        hashMap.put("pagesize", "8");
        hashMap.put("order", "3");
        ApiClient.postWithPath("zgnmt", "usershop", "list", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    int code = jObject.getInt("code");
                    if (code == 200) {
                        Exchange_Goods_Bean exchange_goods_bean = gson.fromJson(response, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX data = exchange_goods_bean.getData();
                        if (data != null) {
                            List<Exchange_Goods_Bean.DataBeanX.DataBean> list = data.getData();
                            // An empty or missing list leaves the previous exchange items on
                            // screen.
                            if (list != null && list.size() > 0) {
                                if (list.size() > 8)
                                    exchangeList = list.subList(0, 8);
                                else
                                    exchangeList = list;
                                exchangeAdapter.setData(exchangeList);
                                exchangeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {

            }
        });
    }

    /**
     * Loads up to 20 news items for the rotating headline. It also reads two more blocks from the
     * same reply: "rules.class", a string array stored in AppConfig.hiddenPageElements, and
     * "banner", whose entries are appended to bannerBeans. Only JSONException is caught here.
     */
    private void loadNews() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", "1");
        hashMap.put("pagesize", "20");
        ApiClient.postWithParams("news", "list", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    int code = jObject.getInt("code");
                    if (code == 200) {
                        News_ListBean listBean = gson.fromJson(response, News_ListBean.class);
                        News_ListBean.DataBeanX dataBeanX = listBean.getData();
                        if (dataBeanX != null) {
                            // The list is stored before newsTask is posted so the task can pick
                            // from it. The task then reschedules itself every ten seconds while
                            // the list is non-empty.
                            newsList = dataBeanX.getData();
                            if (newsList != null && newsList.size() > 0) {
                                handler.post(newsTask);
                            }
                        }
                        if (jObject.has("data")) {
                            JSONObject data = jObject.getJSONObject("data");
                            if (data.has("rules")) {
                                JSONObject rules = data.getJSONObject("rules");
                                if (rules.has("class")) {
                                    JSONArray classArray = rules.getJSONArray("class");
                                    if (classArray != null && classArray.length() > 0) {
                                        // AppConfig.hiddenPageElements is a shared static. It is
                                        // replaced only when a non-empty "class" array arrives, so
                                        // an empty array keeps the old tabs.
                                        AppConfig.hiddenPageElements = new ArrayList<>();
                                        for (int i = 0; i < classArray.length(); i++) {
                                            String title = classArray.getString(i);
                                            AppConfig.hiddenPageElements.add(title);
                                        }
                                    }
                                }
                            }
                            if (data.has("banner")) {
                                JSONArray bannerArray = data.getJSONArray("banner");
                                if (bannerArray != null && bannerArray.length() > 0) {
                                    for (int i = 0; i < bannerArray.length(); i++) {
                                        // Each entry goes back to its JSON text so Gson can map it
                                        // onto Lock_Banner.
                                        JSONObject jsonObject = (JSONObject) bannerArray.get(i);
                                        Lock_Banner lockBanner = gson.fromJson(jsonObject.toString(), Lock_Banner.class);
                                        bannerBeans.add(lockBanner);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int statusCode) {

            }
        });
    }

    /**
     * 加载精选推荐商品
     */
    private void loadGoods() {
        // Builds the goods request from the stored coordinates (userConfig.lat and lnt), the
        // current page and page size, and the selected category when one is set.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lat", String.valueOf(userConfig.lat));
        hashMap.put("lng", String.valueOf(userConfig.lnt));
        hashMap.put("page", String.valueOf(goodsPage));
        hashMap.put("pagesize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(selectedType))
            hashMap.put("type", selectedType);
        // The page is captured when the request is sent, so the reply is judged by the page it
        // asked for. This holds even if a tab switch or a scroll changes goodsPage before the
        // reply arrives.
        final int requestPage = goodsPage;
        ApiClient.postWithParams("discover", "hotproduct"
                , hashMap, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The flag is cleared first, so the next bottom-scroll can still load even
                        // if the parsing below throws.
                        isLoadingGoods = false;
                        try {
                            JSONObject jObject = new JSONObject(response);
                            int code = jObject.getInt("code");
                            if (code == 200) {
                                TJ_Goods_Bean tjGoodsBean = gson.fromJson(response, TJ_Goods_Bean.class);
                                List<TJ_Goods_Bean.DataBean> list = tjGoodsBean.getData();
                                if (list != null && list.size() > 0) {
                                    if (requestPage == 1) {
                                        // Page 1 replaces the list object and hands it to the
                                        // adapter. Later pages append in place and announce only
                                        // the new range; for example, 16 new items that bring
                                        // getItemCount() to 32 insert positions 16 to 31.
                                        goodsList = list;
                                        tjGoodsAdapter.setData(goodsList);
                                    } else {
                                        goodsList.addAll(list);
                                        tjGoodsAdapter.notifyItemRangeInserted(
                                                tjGoodsAdapter.getItemCount() - list.size(), list.size());
                                    }
                                    // A full page of 16 or more items keeps the footer visible. A
                                    // short page, such as 9 items, hides it.
                                    if (list.size() >= pageSize)
                                        footerView.setVisibility(View.VISIBLE);
                                    else
                                        footerView.setVisibility(View.GONE);
                                } else {
                                    // An empty first page clears the list, for example after
                                    // switching to an empty category. An empty later page leaves
                                    // existing items untouched and steps goodsPage back, so the
                                    // next bottom-scroll asks for that page again.
                                    if (requestPage == 1) {
                                        footerView.setVisibility(View.GONE);
                                        tjGoodsAdapter.clear();
                                    } else if (goodsPage > 1) {
                                        goodsPage--;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int statusCode) {
                        // On failure, the flag is released and the page number stepped back, so
                        // the next bottom-scroll retries the same page. Page 1 is never
                        // decremented.
                        isLoadingGoods = false;
                        if (goodsPage > 1) {
                            goodsPage--;
                        }
                    }
                });
    }

    /**
     * 加载推荐商家
     */
    private void loadTraders() {
        // Nearby traders use the same stored coordinates as loadGoods. An empty reply leaves the
        // current traders on screen.
        HashMap<String, String> hashNap = new HashMap<>();
        hashNap.put("lat", String.valueOf(userConfig.lat));
        hashNap.put("lng", String.valueOf(userConfig.lnt));
        ApiClient.postWithParams("discover", "hottrader"
                , hashNap, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            int code = jObject.getInt("code");
                            if (code == 200) {
                                TJ_Trader_Bean traderBean = gson.fromJson(response, TJ_Trader_Bean.class);
                                List<TJ_Trader_Bean.DataBean> list = traderBean.getData();
                                if (list != null && list.size() > 0) {
                                    showTraders(list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int statusCode) {

                    }
                });
    }

    /**
     * 加载DDQ场次和商品
     */
    private void loadDdq() {
        // The timed-sale request. ddqTime carries a value only after a round tap, and the reply
        // then refreshes the rounds and goods for that round.
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(ddqTime))
            hashMap.put("time", ddqTime);
        ApiClient.postWithParams("dtkv", "ddqlist"
                , hashMap, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            int code = jObject.getInt("code");
                            if (code == 200) {
                                DDQ_Bean ddqBean = gson.fromJson(response, DDQ_Bean.class);
                                DDQ_Bean.DataBean data = ddqBean.getData();
                                if (data != null) {
                                    // The countdown starts only on the first load or while no
                                    // target time is known. Once a round has been tapped,
                                    // isFirstLoad is false and this branch depends only on
                                    // countdownTime, so later reloads keep the running countdown.
                                    if (isFirstLoad || TextUtils.isEmpty(countdownTime)) {
                                        data.getDdqTime();
                                        countdownTime = data.getNextTime();
                                        if (!TextUtils.isEmpty(countdownTime))
                                            handler.post(countdownTask);
                                    }
                                    // An empty rounds list or goods list leaves the previous strip
                                    // in place.
                                    List<DDQ_Bean.DataBean.RoundsListBean> roundList = data.getRoundsList();
                                    if (roundList != null && roundList.size() > 0) {
                                        showDdqRounds(roundList);
                                    }
                                    List<DDQ_Bean.DataBean.ListBean> ddqList = data.getList();
                                    if (ddqList != null && ddqList.size() > 0) {
                                        showDdqGoods(ddqList);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int statusCode) {

                    }
                });
    }

    /**
     * Lays the traders out as one horizontal row: the column count equals the item count, each
     * column is 120 dp, and the grid is 124 dp wide per item. For example, 5 traders at density
     * 3.0 give a 1860 px grid with 360 px columns. The only caller passes non-empty lists.
     */
    private void showTraders(final List<TJ_Trader_Bean.DataBean> traders) {
        int roundsNum = traders.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int gridviewWidht = (int) (roundsNum * 124 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidht, LinearLayout.LayoutParams.MATCH_PARENT);
        traderGrid.setLayoutParams(params);
        traderGrid.setColumnWidth((int) (120 * density));
        traderGrid.setStretchMode(GridView.NO_STRETCH);
        traderGrid.setNumColumns(roundsNum);
        // The adapter is created once and then reused with new data on later calls.
        if (traderAdapter == null) {
            traderAdapter = new TraderAdapter(getActivity(), traders);
            traderGrid.setAdapter(traderAdapter);
        } else {
            traderAdapter.setList(traders);
            traderAdapter.notifyDataSetChanged();
        }
        // The listener is replaced on each call and reads the list passed in, so a tap resolves
        // against the latest traders. The tapped entry's phone and order go to the detail screen,
        // and an index error is swallowed.
        traderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TJ_Trader_Bean.DataBean dataBean = traders.get(position);
                    startActivity(new Intent(getActivity(), SJ_Detail_New_Activity.class)
                            .putExtra("sj_phone", dataBean.getPhone())
                            .putExtra("sj_order", dataBean.getOrder()));
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Uses the same single-row layout as showTraders, with 100 dp columns in a grid 104 dp wide
     * per item plus 10 px horizontal spacing. For example, 8 goods at density 2.0 make a 1664 px
     * grid.
     */
    private void showDdqGoods(List<DDQ_Bean.DataBean.ListBean> list) {
        int roundsNum = list.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int gridviewWidht = (int) (roundsNum * 104 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidht, LinearLayout.LayoutParams.MATCH_PARENT);
        ddqGoodsGrid.setLayoutParams(params);
        ddqGoodsGrid.setColumnWidth((int) (100 * density));
        ddqGoodsGrid.setHorizontalSpacing(10);
        ddqGoodsGrid.setStretchMode(GridView.NO_STRETCH);
        ddqGoodsGrid.setNumColumns(roundsNum);
        if (ddqGoodsAdapter == null) {
            ddqGoodsAdapter = new DdqGoodsAdapter(getActivity(), list);
            ddqGoodsGrid.setAdapter(ddqGoodsAdapter);
        } else {
            ddqGoodsAdapter.setData(list);
            ddqGoodsAdapter.notifyDataSetChanged();
        }
        // Every tap opens the timed-sale screen, and the tapped position is not passed on.
        ddqGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), DDQ_Goods_Activity.class));
            }
        });
    }

    /**
     * Rounds row with 70 dp columns in a grid 74 dp wide per round. columnWidth is final because
     * the delayed scroll below reads it.
     */
    private void showDdqRounds(final List<DDQ_Bean.DataBean.RoundsListBean> list) {
        int roundsNum = list.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        final int columnWidth = (int) ((70) * density);
        int gridviewWidht = (int) (roundsNum * (70 + 4) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidht, LinearLayout.LayoutParams.MATCH_PARENT);
        roundsGrid.setLayoutParams(params);
        roundsGrid.setColumnWidth(columnWidth);
        roundsGrid.setHorizontalSpacing(10);
        roundsGrid.setStretchMode(GridView.NO_STRETCH);
        roundsGrid.setNumColumns(roundsNum);

        if (roundsAdapter == null) {
            roundsAdapter = new DdqTimeAdapter(getActivity(), list);
            roundsGrid.setAdapter(roundsAdapter);
        } else {
            roundsAdapter.setData(list);
            roundsAdapter.notifyDataSetChanged();
        }

        // Only on the first load, the first round with status "1" is selected and scrolled into
        // view after 800 ms. For example, index 2 at density 3.0 gives a columnWidth of 210 px and
        // a scroll to x = 630. The break stops at the first match, and with no match nothing is
        // selected.
        if (isFirstLoad) {
            // 滚动到第一个状态为"1"的场次并选中
            for (DDQ_Bean.DataBean.RoundsListBean roundsListBean : list) {
                if (roundsListBean.getStatus().equals("1")) {
                    final int index = list.indexOf(roundsListBean);
                    ddqScroll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ddqScroll.scrollTo(columnWidth * (index + 1 ), 0);
                            roundsAdapter.setSelected(index);
                        }
                    }, 800);
                    break;
                }
            }
        }
        // A tap selects the round, stores its time for the next request and clears isFirstLoad
        // before reloading. The reload therefore neither restarts the countdown nor repeats the
        // auto-selection.
        roundsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    roundsAdapter.setSelected(position);
                    ddqTime = list.get(position).getDdqTime();
                    isFirstLoad = false;
                    loadDdq();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The colour map is cleared first, so colours from the previous banner set are not reused
     * while new banners load.
     */
    private void loadAdvertisements() {
        if (bannerColors != null)
            bannerColors.clear();
        //bannerColors存放顶部滚动图的颜色
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("icon_type", "newHome");
        ApiClient.postWithParams("adv", "index"
                , hashMap, new ApiClient.ApiCallback() {
                    // On failure, the last reply cached under "MAIN_LOGO" is rendered the same way
                    // as a live one. With no cache, nothing on screen changes.
                    @Override
                    public void onFailure(Call call, Exception e, int statusCode) {
                        String logoCach = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
                        if (!TextUtils.isEmpty(logoCach)) {
                            AdBean adBean = gson.fromJson(logoCach, AdBean.class);
                            if (adBean != null) {
                                AdBean.DataBean dataBean = adBean.getData();
                                if (dataBean != null) {
                                    List<AdBean.DataBean.IndexBannerBean> bannerBeanList = dataBean.getIndex_banner();
                                    if (bannerBeanList != null && bannerBeanList.size() > 0) {
                                        //显示首页滚动图
                                        showBanners(bannerBeanList);
                                    }
                                    List<AdBean.DataBean.IndexIconBean> iconBeanList = dataBean.getIndex_icon();
                                    if (iconBeanList != null && iconBeanList.size() > 0) {
                                        //显示首页gridView广告
                                        showIndexIcons(iconBeanList);
                                    }
                                    List<Lock_Banner> vipList = dataBean.getIndex_profit();
                                    List<Lock_Banner> vipDetailList = dataBean.getIndex_profit_detail();
                                    showVipIcons(vipList, vipDetailList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A fresh Gson parses this reply. A null bean or any exception below
                            // is swallowed, leaving the screen as it was.
                            AdBean adBean = new Gson().fromJson(response, AdBean.class);
                            int code = adBean.getCode();
                            if (code == 200) {
                                // Only a reply with code 200 is cached, so the offline fallback
                                // shows the last successful ad data.
                                PreferenceUtils.putPreference(getActivity(), "MAIN_LOGO", response);
                                AdBean.DataBean dataBean = adBean.getData();
                                if (dataBean != null) {
                                    List<AdBean.DataBean.IndexBannerBean> bannerBeanList = dataBean.getIndex_banner();
                                    if (bannerBeanList != null && bannerBeanList.size() > 0) {
                                        //显示首页滚动图
                                        showBanners(bannerBeanList);
                                    }
                                    List<AdBean.DataBean.IndexIconBean> iconBeanList = dataBean.getIndex_icon();
                                    if (iconBeanList != null && iconBeanList.size() > 0) {
                                        //显示首页gridView广告
                                        showIndexIcons(iconBeanList);
                                    }
                                    List<Lock_Banner> vipList = dataBean.getIndex_profit();
                                    List<Lock_Banner> vipDetailList = dataBean.getIndex_profit_detail();
                                    showVipIcons(vipList, vipDetailList);

                                    // 以下两个广告图保存到本地，没有则删除本地图片
                                    List<Lock_Banner> timeLaterBannerList = dataBean.getBoot_threesec_banner();
                                    // The first boot-screen banner is stored locally as "AdLogo"
                                    // and the first deblocking banner as "LockLogo". The delete
                                    // paths point at the same names as .jpg files in the app's
                                    // external files folder.
                                    if (timeLaterBannerList != null && timeLaterBannerList.size() > 0) {
                                        Lock_Banner lockBanner = timeLaterBannerList.get(0);
                                        saveBannerImage(lockBanner, "AdLogo");
                                    } else {
                                        String logoPath = "/storage/emulated/0/Android/data/" +
                                                getActivity().getApplication().getPackageName() +
                                                "/files/AdLogo.jpg";
                                        deleteFile(logoPath);
                                    }
                                    List<Lock_Banner> indexBannerList = dataBean.getDeblocking_banner();
                                    if (indexBannerList != null && indexBannerList.size() > 0) {
                                        Lock_Banner lockBanner = indexBannerList.get(0);
                                        saveBannerImage(lockBanner, "LockLogo");
                                    } else {
                                        String logoPath = "/storage/emulated/0/Android/data/" +
                                                getActivity().getApplication().getPackageName() +
                                                "/files/LockLogo.jpg";
                                        deleteFile(logoPath);
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * newPeopleIcon shows the first index_profit entry, or a bundled GIF when that list is null or
     * empty. Each of the six perk icons takes the entry at its position in vipDetailList, or its
     * bundled image when the list is shorter. For example, 4 entries fill icons 1 to 4 from the
     * server and leave icons 5 and 6 on their defaults. A null vipDetailList leaves all six
     * untouched.
     */
    private void showVipIcons(List<Lock_Banner> vipList, List<Lock_Banner> vipDetailList) {
        if (vipList != null && vipList.size() > 0) {
            Lock_Banner banner = vipList.get(0);
            // The link and label stored here are used by onClick instead of the built-in screen.
            ImageLoader.loadImageAutoGif(getActivity(), banner.getPic1(), newPeopleIcon);
            newPeopleUrl = banner.getPic1_url();
            newPeopleText = banner.getTxt1();
        } else {
            com.bumptech.glide.Glide.with(getActivity())
                    .load(Integer.valueOf(R.mipmap.vip_six_g))
                    .asGif()
                    .into(newPeopleIcon);
        }
        if (vipDetailList != null) {
            // vip特权
            if (vipDetailList.size() >= 1) {
                ImageLoader.loadImageAutoGif(getActivity(), vipDetailList.get(0).getPic1(), vipIcon1);
                vipUrl1 = vipDetailList.get(0).getPic1_url();
                vipText1 = vipDetailList.get(0).getTxt1();
            } else {
                vipIcon1.setImageResource(R.mipmap.img_vip_1);
            }
            if (vipDetailList.size() >= 2) {
                ImageLoader.loadImageAutoGif(getActivity(), vipDetailList.get(1).getPic1(), vipIcon2);
                vipUrl2 = vipDetailList.get(1).getPic1_url();
                vipText2 = vipDetailList.get(1).getTxt1();
            } else {
                vipIcon2.setImageResource(R.mipmap.img_vip_2);
            }
            if (vipDetailList.size() >= 3) {
                ImageLoader.loadImageAutoGif(getActivity(), vipDetailList.get(2).getPic1(), vipIcon3);
                vipUrl3 = vipDetailList.get(2).getPic1_url();
                vipText3 = vipDetailList.get(2).getTxt1();
            } else {
                vipIcon3.setImageResource(R.mipmap.img_vip_3);
            }
            if (vipDetailList.size() >= 4) {
                ImageLoader.loadImageAutoGif(getActivity(), vipDetailList.get(3).getPic1(), vipIcon4);
                vipUrl4 = vipDetailList.get(3).getPic1_url();
                vipText4 = vipDetailList.get(3).getTxt1();
            } else {
                vipIcon4.setImageResource(R.mipmap.img_vip_4);
            }
            if (vipDetailList.size() >= 5) {
                ImageLoader.loadImageAutoGif(getActivity(), vipDetailList.get(4).getPic1(), vipIcon5);
                vipUrl5 = vipDetailList.get(4).getPic1_url();
                vipText5 = vipDetailList.get(4).getTxt1();
            } else {
                vipIcon5.setImageResource(R.mipmap.img_vip_5);
            }
            if (vipDetailList.size() >= 6) {
                ImageLoader.loadImageAutoGif(getActivity(), vipDetailList.get(5).getPic1(), vipIcon6);
                vipUrl6 = vipDetailList.get(5).getPic1_url();
                vipText6 = vipDetailList.get(5).getTxt1();
            } else {
                vipIcon6.setImageResource(R.mipmap.img_vip_6);
            }
        }
    }

    /**
     * Returns true only when the path names an existing regular file that File.delete() removed. A
     * missing path, a directory or any exception gives false.
     */
    public boolean deleteFile(String sPath) {
        boolean flag = false;
        try {
            File file = new File(sPath);
            // 路径为文件且存在则进行删除
            if (file.isFile() && file.exists()) {
                flag = file.delete();
            }
        } catch (Exception ignored) {

        }
        return flag;
    }

    /**
     * Downloads the banner picture and stores it as a JPEG under picName. An empty picture URL
     * does nothing.
     */
    private void saveBannerImage(Lock_Banner banner, String picName) {
        final String picUrl = banner.getPic1();
        if (!TextUtils.isEmpty(picUrl)) {
            // Glide's get() blocks until the bitmap is ready, so the download runs on a new thread
            // and the bitmap is handed back to the UI thread for saving. Exceptions are printed
            // and the save is skipped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 1080 by 2000 target sets the size Glide decodes the bitmap to.
                        Bitmap bitmap = com.bumptech.glide.Glide.with(getActivity())
                                .load(picUrl)
                                .asBitmap()
                                .into(1080, 2000)
                                .get();
                        if (bitmap != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String logoPath = ImageFileUtils.saveJpegAlt(getActivity(), bitmap, picName);
                                    if (!TextUtils.isEmpty(logoPath)) {

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Makes the icon area visible and builds its pages. An empty list leaves the area as it is.
     */
    private void showIndexIcons(final List<AdBean.DataBean.IndexIconBean> iconBeanList) {
        if (iconBeanList.size() > 0) {
            indexIconLayout.setVisibility(View.VISIBLE);
            // 设置menuPager的ViewPager布局
            setupIconPager(iconBeanList);
        }
    }

    private void setupIconPager(final List<AdBean.DataBean.IndexIconBean> iconBeanList) {
        // 动态修改menuPager高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuPager.getLayoutParams();
        // Icon pager height is 150 dp for more than five icons and 75 dp for five or fewer,
        // converted to pixels for this screen. For example, 7 icons at density 2.0 give 300 px.
        if (iconBeanList.size() > 5)
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        else
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
        menuPager.setLayoutParams(layoutParams);
        List<View> gridViews = new ArrayList<>();
        // 按照每页10个进行拆分分类
        final List<List<AdBean.DataBean.IndexIconBean>> itemSlices =
                RouteUtils.partition(iconBeanList, 10);
        // Icons are split into pages of ten, each shown by its own GridView. For example, 23 icons
        // give pages of 10, 10 and 3.
        for (List<AdBean.DataBean.IndexIconBean> slice : itemSlices) {
            View gridView = LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua, null);
            GridView gridViewMeua = (GridView) gridView.findViewById(R.id.gridview_meua);
            gridViewMeua.setAdapter(new IndexIconAdapter(getActivity(), slice));
            gridViews.add(gridView);
        }
        if (gridViews.size() > 0) {
            if (menuAdapter == null) {
                menuAdapter = new ViewPage_Meua_Adapter(getActivity(), gridViews);
                menuPager.setAdapter(menuAdapter);
            } else {
                menuAdapter.notifyDataSetChanged();
            }
            // The page indicator appears only when there are two or more pages.
            if (gridViews.size() > 1) {
                menuIndicator.setVisibility(View.VISIBLE);
                menuIndicator.setViewPager(menuPager);
            } else {
                menuIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends every banner that has a picture and skips banners without one, so the three parallel
     * lists stay the same length. An empty link is replaced by a fixed placeholder for the same
     * reason, while the title is added as it comes. These lists are only appended here, which is
     * why onRefresh clears them before reloading.
     */
    private void showBanners(List<AdBean.DataBean.IndexBannerBean> bannerBeanList) {
        // 轮播图
        for (AdBean.DataBean.IndexBannerBean bannerBean : bannerBeanList) {
            String pic = bannerBean.getPic1();
            if (!TextUtils.isEmpty(pic)) {
                bannerPics.add(pic);
                String picUrl = bannerBean.getPic1_url();
                if (!TextUtils.isEmpty(picUrl)) {
                    bannerUrls.add(picUrl);
                } else {
                    bannerUrls.add("http://");
                }
                bannerTitles.add(bannerBean.getTxt1());
            }
        }
        if (bannerPics.size() > 0) {
            // A new colour map is created whenever there is at least one picture, and the dots are
            // rebuilt from scratch.
            bannerColors = new HashMap<>();
            if (bannerAdapter != null) {
                bannerAdapter.setData(bannerPics, bannerUrls, bannerTitles);
                bannerAdapter.notifyDataSetChanged();
            }
            dotsLayout.removeAllViews();
            // Dots and auto-scroll are set up only for two or more banners. The first auto-scroll
            // runs after 3 seconds, and the task then repeats every 5 seconds.
            if (bannerPics.size() > 1) {
                createPageDots(bannerPics.size());
                if (handler != null) {
                    handler.postDelayed(autoScrollTask, 3000);
                }
            }
        }
    }

    /**
     * Stops banner auto-scroll here. countdownTask and newsTask are removed in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerColors != null)
            bannerColors.clear();
        if (handler != null) {
            if (autoScrollTask != null)
                handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Builds count dots with the first one marked selected, each 36 by 36 px with 10 px padding.
     * They are stored in pageDots in banner order for onPageSelected.
     */
    private void createPageDots(int count) {
        pageDots = new ImageView[count];
        for (int j = 0; j < count; j++) {
            ImageView imageView = new ImageView(getActivity());
            if (j == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(36, 36));
            pageDots[j] = imageView;
            dotsLayout.addView(imageView);
        }
    }

    /**
     * Shows hot keywords in one horizontal row: 90 dp columns, 94 dp of grid width per tag and 10
     * px spacing. A tap opens the search screen with the trimmed keyword as "code", and empty
     * names are ignored.
     */
    private void showHotSearch(final List<SuperSearch_HotBean.DataBean> hotTags) {
        int roundsNum = hotTags.size();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int gridviewWidht = (int) (roundsNum * (93 + 1) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidht, LinearLayout.LayoutParams.MATCH_PARENT);
        hotSearchGrid.setLayoutParams(params);
        hotSearchGrid.setColumnWidth((int) (90 * density));
        hotSearchGrid.setHorizontalSpacing(10);
        hotSearchGrid.setStretchMode(GridView.NO_STRETCH);
        hotSearchGrid.setNumColumns(roundsNum);

        if (hotSearchAdapter == null) {
            hotSearchAdapter = new HotTagAdapter(getActivity(), hotTags);
            hotSearchGrid.setAdapter(hotSearchAdapter);
        } else {
            hotSearchAdapter.setData(hotTags);
            hotSearchAdapter.notifyDataSetChanged();
        }
        hotSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String hotName = hotTags.get(position).getHottag_name();
                    if(!TextUtils.isEmpty(hotName)){
                        String trimName = hotName.trim();
                        startActivity(new Intent(getActivity(), SearchActivity.class)
                                    .putExtra("code", trimName));
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The guard ignores pulls while a refresh is running. With no network, the spinner stops
        // at once and nothing is reloaded.
        if (!isRefreshing) {
            isRefreshing = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefreshing = false;
                return;
            }
            // The banner lists are emptied so showBanners starts from zero instead of appending
            // duplicates. Auto-scroll is stopped so the next showBanners call starts a fresh
            // timer.
            bannerTitles.clear();
            if (bannerPics != null)
                bannerPics.clear();
            if (bannerTitles != null)
                bannerTitles.clear();
            if (bannerUrls != null)
                bannerUrls.clear();

            if (handler != null)
                handler.removeCallbacks(autoScrollTask); // 停止广告滚动

            // 顶部广告
            loadAdvertisements();
            // 分类和热搜
            loadCategoryAndHotWords();
            // ddq场次和商品
            loadDdq();
            // 推荐商家
            loadTraders();

            // Four sections reload at once and the other three after 1.5 s. The spinner is cleared
            // at that point, not when replies arrive. Resetting goodsPage to 1 makes the goods
            // reply replace the list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 兑换商品
                    loadExchangeGoods();
                    // 分类标签
                    loadSysCategories();
                    // 精选推荐商品
                    goodsPage = 1;
                    loadGoods();
                    swipeLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }, 1500);
        }

    }

    @Override
    public void onPageSelected(int curPos) { // 焦点改变
        // Returns early before the dots exist, or after a refresh has emptied the banner list.
        if (pageDots == null)
            return;
        if (bannerPics == null || bannerPics.size() == 0) {
            return;
        }
        // Raw pager positions are mapped to banner indexes with modulo. With 3 banners, position 7
        // gives target 1 and previous 0, and position 0 gives 0 for both.
        int previtem;
        if (curPos == 0)
            previtem = 0;
        else
            previtem = (curPos - 1) % bannerPics.size();
        int targetItem = (curPos) % bannerPics.size();
        for (int i = 0; i < pageDots.length; i++) {
            if (i == targetItem) {
                pageDots[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pageDots[i].setImageResource(R.mipmap.page_point_normal);
            }
        }

        try {
            // When colours are known for both indexes, the header animates between them. An index
            // at or beyond the map size gives white, and an empty or null map gives red3. A
            // missing entry unboxes null and lands in the catch, which also uses red3.
            if (bannerColors != null && bannerColors.size() > 0) {
                if (previtem < bannerColors.size() && targetItem < bannerColors.size()) {
                    // The two colours are first sent through StatusBarColorDispatcher, and then the
                    // banner, search bar and bar layout animate from the previous colour to the
                    // target colour.
                    StatusBarColorDispatcher.dispatch(bannerColors.get(previtem), bannerColors.get(targetItem));
                    animateBackgroundColors(
                            bannerBg,
                            searchBar,
                            barLayout,
                            bannerColors.get(previtem),
                            bannerColors.get(targetItem));
                } else {
                    bannerBg.setBackgroundResource(R.color.white);
                }
            } else {
                bannerBg.setBackgroundResource(R.color.red3);
            }
        } catch (Exception e) {
            bannerBg.setBackgroundResource(R.color.red3);
        }
    }

    @Override
    public void onClick(View v) {
        // Each perk icon opens its server link through RouteUtils when one was loaded, and
        // otherwise falls back to a built-in screen. The news entry opens only after newsTask has
        // set newsUrl.
        switch (v.getId()) {
            case R.id.rel_exchange: // 兑换中心
                startActivity(new Intent(getActivity(), ExChange_New_Activity.class));
                break;
            case R.id.news_all: // 更多文章
                startActivity(new Intent(getActivity(), News_Activity.class));
                break;
            case R.id.news_pic: // 头条
            case R.id.lin_news:
                if (!TextUtils.isEmpty(newsUrl)) {
                    startActivity(new Intent(getActivity(), NewWebActivity.class)
                            .putExtra("url", newsUrl)
                            .putExtra("banner", (Serializable) bannerBeans));
                }
                break;
            case R.id.img_vip_1: // 网购省钱
                if (!TextUtils.isEmpty(vipUrl1)) {
                    RouteUtils.routeTo(getActivity(), vipUrl1, vipText1);
                } else {
                    startActivity(new Intent(getActivity(), TB_Goods_Activity.class));
                }
                break;
            case R.id.img_vip_2: // 加油返利
                if (!TextUtils.isEmpty(vipUrl2)) {
                    RouteUtils.routeTo(getActivity(), vipUrl2, vipText2);
                } else {
                    startActivity(new Intent(getActivity(), GasStation_Activity.class));
                }
                break;
            case R.id.img_vip_3:
                if (!TextUtils.isEmpty(vipUrl3)) {
                    RouteUtils.routeTo(getActivity(), vipUrl3, vipText3);
                } else {
                    startActivity(new Intent(getActivity(), ExChange_New_Activity.class)
                            .putExtra("index", 1));
                }
                break;
            case R.id.img_vip_4:
                if (!TextUtils.isEmpty(vipUrl4)) {
                    RouteUtils.routeTo(getActivity(), vipUrl4, vipText4);
                } else {
                    startActivity(new Intent(getActivity(), ExChange_New_Activity.class));
                }
                break;
            case R.id.img_vip_5: // 线上领券
                if (!TextUtils.isEmpty(vipUrl5)) {
                    RouteUtils.routeTo(getActivity(), vipUrl5, vipText5);
                } else {
                    startActivity(new Intent(getActivity(), Tao_Coupon_Activity.class));
                }
                break;
            case R.id.img_vip_6:
                if (!TextUtils.isEmpty(vipUrl6)) {
                    RouteUtils.routeTo(getActivity(), vipUrl6, vipText6);
                } else {
                    startActivity(new Intent(getActivity(), Call_New_Activity.class));
                }
                break;
            case R.id.img_newpople: // VIP特权
                if (!TextUtils.isEmpty(newPeopleUrl)) {
                    RouteUtils.routeTo(getActivity(), newPeopleUrl, newPeopleText);
                } else {
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("url", AppConfig.equityUrl)
                            .putExtra("title", getString(R.string.vip_power)));
                }
                break;
            // Sign-in and customer service need a stored token. Without one, the login screen
            // opens instead.
            case R.id.img_sign: // 签到
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), Sign_Day_Activity.class));
                }
                break;
            case R.id.img_service: // 服务在线
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), KeFu_Activity.class));
                }
                break;
            case R.id.rel_search: // 搜索框
                // The search screen receives categoryList, which is null until the category
                // request has succeeded.
                startActivity(new Intent(getActivity(), SearchActivity.class)
                        .putExtra("dataBeanList", (Serializable) categoryList));
                break;
            case R.id.lin_sj_more: // 附近商家
                // Sends an "index_sel" broadcast carrying the merchant tab index. Nothing happens
                // when that index is -1.
                if (AppConfig.merchantTabIndex == -1) return;
                Intent intent2 = new Intent();
                intent2.setAction("index_sel");
                intent2.putExtra("index_code", AppConfig.merchantTabIndex);
                getActivity().sendBroadcast(intent2);
                break;
        }
    }

    /**
     * 轮播触摸事件监听
     *
     * @param isTouch 是否正在触摸
     */
    @Override
    public void onTouchStateChanged(boolean isTouch) {
        // Pressing removes pending ticks at once. Releasing reposts the task with a fresh 5 s
        // delay, so the banner rests for 5 s after the finger lifts.
        autoScrollPaused = isTouch;
        if (autoScrollTask != null) {
            if (autoScrollPaused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 5000);
            }
        }
    }

    /**
     * 滚动图颜色回调
     *
     * @param position 滚动图位置
     * @param color    颜色，0 时使用默认红色
     */
    @Override
    public void accept(int position, int color) {
        // A non-zero colour is stored only while the map holds fewer entries than there are
        // banners. Once it holds as many entries as there are banners, further colours are
        // dropped, even for existing indexes, until showBanners creates a new map. A zero colour
        // sets the header, the search bar, the bar layout and the status bar to red3.
        if (color != 0) {
            if (bannerColors.size() < bannerPics.size())
                bannerColors.put(position, color);
        } else {
            bannerBg.setBackgroundColor(getResources().getColor(R.color.red3));
            searchBar.setBackgroundColor(getResources().getColor(R.color.red3));
            barLayout.setBackgroundColor(getResources().getColor(R.color.red3));
            StatusBarColorDispatcher.dispatch(getResources().getColor(R.color.red3),
                    getResources().getColor(R.color.red3));
        }
    }

    /**
     * Formats the "h:m:s" result of TimeUtils.elapsedSince and pads each part to two digits; for
     * example, "5:3:17" shows 05, 03 and 17. The task reposts itself every second only after a
     * successful update. An empty result, one without ':', or one with fewer than three parts
     * stops it until onStart posts it again.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            String countdown = TimeUtils.elapsedSince(countdownTime);
            if (!TextUtils.isEmpty(countdown) && countdown.contains(":")) {
                String[] countArr = countdown.split(":");
                try {
                    String hh = countArr[0];
                    String mm = countArr[1];
                    String ss = countArr[2];
                    if (hh.length() < 2)
                        hourText.setText("0" + hh);
                    else
                        hourText.setText(hh);
                    if (mm.length() < 2)
                        minuteText.setText("0" + mm);
                    else
                        minuteText.setText(mm);
                    if (ss.length() < 2)
                        secondText.setText("0" + ss);
                    else
                        secondText.setText(ss);
                    handler.postDelayed(this, 1000);
                } catch (Exception ignored) {
                }
            }
        }
    };

    /**
     * Every ten seconds, picks a random news item (nextInt gives 0 to size - 1) and shows its
     * first image, its title, an author line and its link. Items without images keep the previous
     * picture. With a null or empty list, the task stops rescheduling.
     */
    Runnable newsTask = new Runnable() {
        @Override
        public void run() {
            if (newsList != null && newsList.size() > 0) {
                int newsSize = newsList.size();
                int randomNum = new Random().nextInt(newsSize);
                News_ListBean.DataBeanX.DataBean dataBeanX = newsList.get(randomNum);
                if (dataBeanX != null) {
                    List<String> imgList = dataBeanX.getImgs();
                    if (imgList != null && imgList.size() > 0) {
                        ImageLoader.loadRoundedImageCachedAlt(getActivity(),
                                imgList.get(0), newsPic, 10);
                    }
                    newsTitle.setText(dataBeanX.getTitle());
                    newsMsg.setText(getString(R.string.com_from) + dataBeanX.getAuthor());
                    newsUrl = dataBeanX.getUrl();
                }
                handler.postDelayed(this, 1000 * 10);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the countdown and news tickers each time the fragment starts. onStop removes
        // them again, so they do not tick while the fragment is stopped.
        if (handler != null) {
            if (countdownTask != null)
                handler.post(countdownTask);
            if (newsTask != null)
                handler.post(newsTask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            if (countdownTask != null)
                handler.removeCallbacks(countdownTask);
            if (newsTask != null)
                handler.removeCallbacks(newsTask);
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener. Of its three callbacks, only onPageSelected has
     * a body.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
