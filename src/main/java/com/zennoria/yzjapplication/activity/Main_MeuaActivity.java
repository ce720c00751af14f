/*
 * Shows a goods browsing screen: a header with a cached category grid, an auto-scrolling banner
 * pager and a paged strip of twelve top goods sits above an endless two-column goods list. The
 * launch intent, read in initListeners and again in onNewIntent, picks either a market mode keyed
 * by Market_code or a type mode keyed by the_code. That choice sets isMarket, typeCode and
 * marketCode, which every later request and grid adapter reads. loadGoods and requestMarketGoods
 * share page and goodsList: page 1 replaces the list, higher pages append to it, and a failed
 * request steps page back. Banner auto-scroll runs through handler and autoScrollTask; touch
 * pauses it and onDestroy removes it.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CommodityCategoryAdapter;
import com.zennoria.yzjapplication.adapter.GoodsListAdapter;
import com.zennoria.yzjapplication.adapter.RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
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
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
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
 * Serves as the listener for three sources: banner page changes move the indicator dots, swipe
 * refresh reissues the goods requests, and touch state on the banner pager pauses or resumes
 * auto-scroll.
 */
public class Main_MeuaActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {

    /**
     * Holds this activity as the Context for inflaters, adapters and intents; it is assigned in
     * getLayoutId.
     */
    private Main_MeuaActivity activity;
    /**
     * Supplies uid for the user_id form field and token for the Bearer Authorization header of
     * every request.
     */
    private UserConfig userConfig;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One dot per banner, built by addPointViews; onPageSelected indexes it with the banner
     * position reduced by modulo.
     */
    private ImageView[] pointViews;
    // 轮播广告图合集
    private ArrayList<String> pic1List;
    /**
     * Runs parallel to pic1List: index i of all three lists comes from the same Lock_Banner.
     */
    private ArrayList<String> pic1UrlList;
    private ArrayList<String> txt1List;

    /**
     * Advances the banner one page every 6000 ms and re-posts itself even while paused, so the
     * loop keeps running and only skips the advance; removeCallbacks(this) first drops any other
     * queued copy, keeping a single pending run.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!isPaused) {
                int currentItem = adViewPager.getCurrentItem();
                // The position only grows; onPageSelected maps it back to a dot with modulo, so
                // with 3 banners position 7 lights dot 1.
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };
    /**
     * Set by onTouchStateChanged while the banner pager is being touched.
     */
    private boolean isPaused = false;
    /**
     * Blocks a second swipe refresh while one is pending; the response parsers also clear it.
     */
    private boolean isRequesting;

    private TextView searchText;
    /**
     * Type-mode code from the_code; it is cleared to an empty string in market mode by onNewIntent
     * and normalized from null by requestTopGoods.
     */
    private String typeCode;
    private boolean isMarket;
    /**
     * Market-mode code from Market_code; it is also passed to SearchActivity and to each category
     * grid adapter.
     */
    private String marketCode;
    private HeaderRecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;
    private List<CommodyList.DataBean> goodsList = new ArrayList<>();
    /**
     * One-based page of the main list; onLoadMore raises it, the entry paths and refresh reset it,
     * and onError lowers it.
     */
    private int page = 1;
    private int pageSize = 16;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here as a side effect of supplying the layout, and
        // the other methods read them without null checks.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.main_meua;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_search)).setOnClickListener(this);

        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        recycleAdapter = new RecycleAdapter(activity);
        // Two columns per row for the goods list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // The adapter receives the same list object, so later addAll calls change its rows in
        // place; a page-1 response replaces goodsList and calls setGoods again.
        recycleAdapter.setGoods(goodsList);
        recyclerView.setAdapter(recycleAdapter);

        // Inflated with recyclerView as parent only for layout params and left unattached;
        // addHeaderView attaches it. The banner, category and top-goods views live in this header.
        View viewHead = LayoutInflater.from(activity).inflate(R.layout.main_meua_head, recyclerView, false);
        View viewFooter = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(viewHead);
        recyclerView.addFooterView(viewFooter);
        // When rows exist, the next page is requested; on an empty list the request restarts at
        // page 1. For example, after 16 rows on page 1, the next scroll to the end asks for page
        // 2.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });

        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置进度条变化的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);
        searchText = (TextView) getView(R.id.tx_search);

        // These views belong to the header, so they are found through viewHead rather than
        // getView.
        newPageContainer = (LinearLayout) viewHead.findViewById(R.id.lin_viewPage_new);
        newViewPager = (ViewPager) viewHead.findViewById(R.id.viewpagemeua_new);
        pageContainer = (LinearLayout) viewHead.findViewById(R.id.lin_viewPage);
        viewPager = (ViewPager) viewHead.findViewById(R.id.viewpagemeua);
        indicator = (ViewPagerIndicator) viewHead.findViewById(R.id.indicator_line);
        adViewPager = (MyAd_ViewPager) viewHead.findViewById(R.id.my_ad_viewpage);
        tagContainer = (LinearLayout) viewHead.findViewById(R.id.ll_tag);

        // The banner adapter starts empty here; showBanners fills it later from cached data.
        spacePagerAdapter = new Space_PagerAdapter(activity);
        adViewPager.setAdapter(spacePagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
    }


    private LinearLayout tagContainer;
    private Space_PagerAdapter spacePagerAdapter;
    private MyAd_ViewPager adViewPager;

    private LinearLayout newPageContainer;
    private ViewPager newViewPager;
    private ViewPagerIndicator indicator;
    private LinearLayout pageContainer;
    private ViewPager viewPager;

    /**
     * 广告轮播图
     */
    private void loadBanner(String typeCode) {
        // Banners come only from the JSON cached under MAIN_LOGO, with no network call; a missing
        // or empty cache leaves the banner empty.
        String json = (String) PreferenceUtils.getPreference(activity, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(json)) {
            AdBean bean = gson.fromJson(json, AdBean.class);
            if (bean == null || bean.getData() == null) {
                return;
            }
            AdBean.DataBean data = bean.getData();
            List<Lock_Banner> list = new ArrayList<>();
            // With an empty code no banner is shown at all. An unknown code falls back to the tb
            // banners. A cached JSON without data or without the matching list shows nothing new.
            if (!TextUtils.isEmpty(typeCode)) {
                switch (typeCode) {
                    case "tb":
                        list = data.getTb_banner();
                        break;
                    case "tm":
                        list = data.getTm_banner();
                        break;
                    case "tmcs":
                        list = data.getTmMarket_banner();
                        break;
                    case "jhs":
                        list = data.getJuhua_banner();
                        break;
                    case "ht":
                        list = data.getHaitao_banner();
                        break;
                    case "hqt":
                        list = data.getTaoRush_banner();
                        break;
                    case "jpmj":
                        list = data.getGoldSeller_banner();
                        break;
                    default:
                        list = data.getTb_banner();
                        break;
                }
                if (list != null && list.size() > 0) {
                    showBanners(list);
                }
            }
        }
    }

    /**
     * Rebuilds the three parallel lists, pushes them into the adapter and rebuilds the dots. A
     * single banner gets no dots and no auto-scroll; two or more get dots and a first auto-scroll
     * run after 6000 ms.
     */
    private void showBanners(List<Lock_Banner> list) {
        pic1List = new ArrayList<>();
        pic1UrlList = new ArrayList<>();
        txt1List = new ArrayList<>();
        for (Lock_Banner bean : list) {
            pic1List.add(bean.getPic1());
            pic1UrlList.add(bean.getPic1_url());
            txt1List.add(bean.getTxt1());
        }
        if (pic1List.size() > 0) {
            if (spacePagerAdapter != null) {
                spacePagerAdapter.setData(pic1List, pic1UrlList, txt1List);
                spacePagerAdapter.notifyDataSetChanged();
            }
            // Old dots are cleared first so repeated calls do not stack extra dots.
            tagContainer.removeAllViews();
            if (pic1List.size() > 1) {
                addPointViews(pic1List.size());
                if (handler != null) {
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }
        }
    }

    /**
     * Pending auto-scroll runs are removed before teardown so the task does not keep re-posting
     * after the activity is gone. This also covers the first run queued in showBanners.
     */
    @Override
    public void onDestroy() {
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the initListeners branch, and also clears typeCode in market mode and marketCode
        // in type mode so codes from an earlier intent do not leak into requestTopGoods, the
        // category grid or search.
        if (intent != null) {
            isMarket = intent.getBooleanExtra("isMarket", false);
            if (isMarket) {
                String title_name = intent.getStringExtra("title_name");
                marketCode = intent.getStringExtra("Market_code");
                typeCode = "";
                searchText.setText(title_name);
                if (!TextUtils.isEmpty(marketCode)) {
                    page = 1;
                    requestMarketGoods(marketCode);
                    loadBanner(marketCode);
                }
            } else {
                typeCode = intent.getStringExtra("the_code");
                if (!TextUtils.isEmpty(typeCode)) {
                    // Codes tb and tm get fixed display titles; any other code is shown as it is.
                    if (typeCode.equals("tb")) {
                        searchText.setText("淘宝");
                    } else if (typeCode.equals("tm")) {
                        searchText.setText("天猫");
                    } else {
                        searchText.setText(typeCode);
                    }
                    loadBanner(typeCode);
                }
                marketCode = "";
                // Resetting page before loadGoods makes the response replace the list instead of
                // appending to it.
                page = 1;
                loadGoods();
            }
            // Runs in both modes and only after the mode fields are set, because showTbGrid and
            // requestTopGoods read typeCode and marketCode.
            loadCachedAndTopGoods();
        }
    }

    /**
     * The cache read finishes immediately, while the top-goods request completes later in its
     * callback.
     */
    private void loadCachedAndTopGoods() {
        //细类
        loadGoodsFromCache();
        //显示前12个
        requestTopGoods();
    }

    @Override
    protected void initListeners() {
        // First reading of the launch intent. Market mode loads nothing without a non-empty
        // Market_code; type mode loads goods even without the_code and then sends an empty type.
        Intent intent = getIntent();
        if (intent != null) {
            isMarket = intent.getBooleanExtra("isMarket", false);
            if (isMarket) {
                String title_name = intent.getStringExtra("title_name");
                marketCode = intent.getStringExtra("Market_code");
                searchText.setText(title_name);
                if (!TextUtils.isEmpty(marketCode)) {
                    page = 1;
                    requestMarketGoods(marketCode);
                    loadBanner(marketCode);
                }
            } else {
                typeCode = intent.getStringExtra("the_code");
                if (!TextUtils.isEmpty(typeCode)) {
                    if (typeCode.equals("tb")) {
                        searchText.setText("淘宝");
                    } else if (typeCode.equals("tm")) {
                        searchText.setText("天猫");
                    } else {
                        searchText.setText(typeCode);
                    }
                    loadBanner(typeCode);
                }
                page = 1;
                loadGoods();
            }
            loadCachedAndTopGoods();
        }
    }

    /**
     * Reads the category list cached under MAIN_MEUA. The row is hidden when the cache is empty or
     * parses to null, and shown but left unfilled when its data list is empty or null.
     */
    private void loadGoodsFromCache() {
        //类型
        String json = (String) PreferenceUtils.getPreference(activity, "MAIN_MEUA", "");
        if (!TextUtils.isEmpty(json)) {
            TBbean tBbean = gson.fromJson(json, TBbean.class);
            if (tBbean == null) {
                newPageContainer.setVisibility(View.GONE);
                return;
            }
            newPageContainer.setVisibility(View.VISIBLE);
            List<TBbean.DataBean> data = tBbean.getData();
            if (data != null && data.size() > 0) {
                showTbGrid(data);
            }
        } else {
            newPageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The pager is 150dp high when there are more than 5 items and 74dp otherwise. Each list
     * returned by RouteUtils.partition becomes one page holding a GridView.
     */
    private void showTbGrid(List<TBbean.DataBean> list) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newViewPager.getLayoutParams();
        if (list.size() > 5) {
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    150, getResources().getDisplayMetrics());
        } else {
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    74, getResources().getDisplayMetrics());
        }
        newViewPager.setLayoutParams(layoutParams);
        //每页10个
        List<List<TBbean.DataBean>> partition = RouteUtils.partition(list, 10);
        List<View> views = new ArrayList<>();
        for (List<TBbean.DataBean> pageData : partition) {
            View vv = LayoutInflater.from(activity).inflate(R.layout.tb_meua, null);
            GridView gridView = (GridView) vv.findViewById(R.id.gridview_meua);
            // Each page adapter captures the current typeCode and marketCode, so the mode fields
            // must be set before this runs.
            CommodityCategoryAdapter categoryAdapter = new CommodityCategoryAdapter(activity, pageData, typeCode, marketCode);
            gridView.setAdapter(categoryAdapter);
            views.add(vv);
        }
        if (views.size() > 0) {
            // A later call sets a new adapter so the newly built pages are shown.
            if (tbPagerAdapter == null) {
                tbPagerAdapter = new ViewPage_Meua_Adapter(activity, views);
                newViewPager.setAdapter(tbPagerAdapter);
            } else {
                tbPagerAdapter = new ViewPage_Meua_Adapter(activity, views);
                newViewPager.setAdapter(tbPagerAdapter);
            }
        }
    }

    private ViewPage_Meua_Adapter tbPagerAdapter;

    /**
     * Loads one page of the main goods list. It delegates to the market
     * query when isMarket is set.
     */
    private void loadGoods() {
        // Market mode takes its query from requestMarketGoods, so load-more and refresh reach both
        // modes through this method.
        if (isMarket) {
            requestMarketGoods(marketCode);
        } else {
            // Only tb or tm is sent as type; any other code, for example jhs, sends an empty type.
            String the_code = "";
            if (!TextUtils.isEmpty(typeCode)) {
                if (typeCode.equals("tb")) {
                    the_code = typeCode;
                } else if (typeCode.equals("tm")) {
                    the_code = typeCode;
                }
            }
            // The sign is built from a fixed string plus Configure.sign_key and is the same for
            // all three requests on this screen.
            PostFormBuilder formBuilder = OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                    .addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
                    .addParams("page", String.valueOf(page))
                    .addParams("each", String.valueOf(pageSize))
                    .addParams("sort", "0")
                    .addParams("type", the_code)
                    .addParams("user_id", userConfig.uid)
                    .addParams("exchange_gold", "true")
                    .addParams("mobile_globle_model", "android")
                    .addHeader("Authorization", "Bearer " + userConfig.token);
            formBuilder.build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    parseResponse(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Steps page back so the next load-more asks for the same page again; page 1
                    // stays at 1. For example, if page 3 fails, page becomes 2 and the next scroll
                    // requests 3 again.
                    showToast("网络异常，请检查重试...");
                    if (page > 1) {
                        page--;
                    }
                }

                private void parseResponse(String response, int id) {
                    try {
                        // The code is read before the full parse; non-JSON text, a missing code or
                        // a missing data list throws, and the catch shows the same toast.
                        int code = new JSONObject(response).getInt("code");
                        if (code == 200) {
                            CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                            List<CommodyList.DataBean> cdMeuaList = commodyList.getData();
                            if (cdMeuaList.size() > 0) {
                                // An empty result changes nothing, so the rows already shown stay;
                                // a non-empty page 1 replaces both the list reference and the
                                // adapter's list.
                                if (page == 1) {
                                    goodsList = cdMeuaList;
                                    recycleAdapter.setGoods(goodsList);
                                } else {
                                    goodsList.addAll(cdMeuaList);
                                    // The insert start is the first of the new rows, counted after
                                    // addAll has grown the list.
                                    recycleAdapter.notifyItemRangeInserted(goodsList.size() - cdMeuaList.size(), cdMeuaList.size());
                                }
                            }
                        } else if (code == 401) {
                            // A code of 401 calls logout; other codes are ignored.
                            logout();
                        }
                    } catch (Exception e) {
                        showToast("网络异常，请检查重试...");
                    }
                    // Cleared once any response has been handled, whatever its code.
                    isRequesting = false;
                }
            });
        }
    }


    /**
     * Uses the same endpoint as loadGoods, with the market code in special and no sort or type. An
     * empty code returns before any request and leaves page unchanged.
     */
    private void requestMarketGoods(String the_code) {
        if (TextUtils.isEmpty(the_code)) {
            return;
        }
        Map<String, String> par = new HashMap<>();
        par.put("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key));
        par.put("page", String.valueOf(page));
        par.put("each", String.valueOf(pageSize));
        par.put("special", the_code);
        par.put("exchange_gold", "true");
        par.put("mobile_globle_model", "android");
        par.put("user_id", userConfig.uid);
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                .params(par).addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                // Same rollback as in loadGoods: the next load-more asks for the page that failed.
                if (page > 1) {
                    page--;
                }
            }

            // Same parsing rules as in loadGoods: page 1 replaces the list, later pages append,
            // and 401 logs out.
            private void parseResponse(String response, int id) {
                try {
                    int code = new JSONObject(response).getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> cdMeuaList = commodyList.getData();
                        if (cdMeuaList.size() > 0) {
                            if (page == 1) {
                                goodsList = cdMeuaList;
                                recycleAdapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(cdMeuaList);
                                recycleAdapter.notifyItemRangeInserted(goodsList.size() - cdMeuaList.size(), cdMeuaList.size());
                            }
                        }
                    } else if (code == 401) {
                        logout();
                    }
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
                isRequesting = false;
            }
        });
    }

    /**
     * Always requests page 1 with 12 items and sort 1, sending both type and special. Null codes
     * are first turned into empty strings so the form never carries a null value.
     */
    private void requestTopGoods() {
        if(TextUtils.isEmpty(marketCode)){
            marketCode = "";
        }
        if(TextUtils.isEmpty(typeCode)){
            typeCode = "";
        }
        Map<String, String> par = new HashMap<>();
        par.put("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key));
        par.put("page", "1");
        par.put("each", "12");
        par.put("sort", "1");
        par.put("type", typeCode);
        par.put("special", marketCode);
        par.put("user_id", userConfig.uid);
        par.put("exchange_gold", "true");
        par.put("mobile_globle_model", "android");
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                .params(par).addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            private void parseResponse(String response, int id) {
                try {
                    int code = new JSONObject(response).getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> cdMeuaList = commodyList.getData();
                        // Only an empty result hides the strip; error codes and parse failures
                        // leave its visibility as it was.
                        if (cdMeuaList.size() > 0) {
                            pageContainer.setVisibility(View.VISIBLE);
                            showGoodsGrid(cdMeuaList);
                        } else {
                            pageContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Network errors are ignored, so the strip keeps its previous content.
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    private ViewPage_Meua_Adapter goodsPagerAdapter;

    /**
     * Splits the top goods into pages with RouteUtils.partition and a size of 3, builds a GridView
     * page for each, and shows the line indicator only when there is more than one page.
     */
    private void showGoodsGrid(final List<CommodyList.DataBean> list) {
        //每页3个
        List<List<CommodyList.DataBean>> partition = RouteUtils.partition(list, 3);
        List<View> views = new ArrayList<>();
        // pageData is final so the click listener can index into it; the clicked position is
        // relative to that page.
        for (final List<CommodyList.DataBean> pageData : partition) {
            View vv = LayoutInflater.from(activity).inflate(R.layout.space_grideview, null);
            GridView gridView = (GridView) vv.findViewById(R.id.gridview_meua);
            GoodsListAdapter goodsListAdapter = new GoodsListAdapter(activity, pageData);
            gridView.setAdapter(goodsListAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The goods item is passed as a Serializable extra, and any exception from
                        // the cast or the start is swallowed.
                        startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) pageData.get(position)));
                    } catch (Exception e) {

                    }
                }
            });
            views.add(vv);
        }
        if (views.size() > 0) {
            if (goodsPagerAdapter != null) {
                goodsPagerAdapter = null;
            }
            goodsPagerAdapter = new ViewPage_Meua_Adapter(activity, views);
            viewPager.setAdapter(goodsPagerAdapter);
            // A single page hides the indicator, because there is nothing to page through.
            if (views.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(viewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void viewClick(View v) {
        // Back finishes the screen. Search passes marketCode, which is an empty string in type
        // mode once requestTopGoods has run.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(activity, SearchActivity.class).putExtra("Market_code", marketCode));
                break;
        }
    }

    /**
     * 添加指示点
     */
    private void addPointViews(int size) {
        // Creates one dot per banner with the first selected; the sizes are raw pixels, 40 by 40
        // with 10 of padding.
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView pointView = new ImageView(activity);
            if (i == 0) {
                pointView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pointView.setImageResource(R.mipmap.page_point_normal);
            }
            int padding = 10;
            pointView.setPadding(padding, padding, padding, padding);
            pointView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = pointView;
            tagContainer.addView(pointView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Returns early while no dots exist yet or while there are no banners, such as page
        // changes before showBanners has run.
        if (pointViews == null) {
            return;
        }
        if (pic1List == null || pic1List.size() == 0) {
            return;
        }
        // Reduces the growing pager position to a banner index; for example, position 5 with 2
        // banners selects dot 1.
        int currentPos = position % pic1List.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == currentPos) {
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
        // Ignores a refresh while one is pending, and without a network stops the spinner at once.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            swipeRefreshLayout.setRefreshing(false);
            isRequesting = false;
            return;
        }
        // After 1500 ms the spinner stops, page returns to 1, and the top-goods and main-list
        // requests are issued again; isRequesting is cleared as soon as they are sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                page = 1;
                requestTopGoods();
                loadGoods();
                isRequesting = false;
            }
        }, 1500);
    }

    @Override
    public void onTouchStateChanged(boolean isPaused) {
        // While touched, the pending auto-scroll run is removed; on release a new run is posted
        // after another 6000 ms.
        this.isPaused = isPaused;
        if (autoScrollTask != null) {
            if (this.isPaused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }
}
