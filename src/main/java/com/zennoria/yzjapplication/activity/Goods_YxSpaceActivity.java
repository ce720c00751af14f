/*
 * Shows one goods category as a scrolling two-column grid, with a header that holds an
 * auto-rotating ad banner, a paged grid of sub-categories and a paged strip of top goods. The
 * category id and search text come from the launching intent, both on first start and through
 * onNewIntent. Each of these sets the category, then reloads sub-categories, top goods and page 1
 * of the grid. Pull-to-refresh and scrolling to the end call the same goods request with the
 * shared page counter. The loading flag stops a second refresh from starting while one is pending.
 * The shared handler drives the banner timer, which is paused while the banner is touched.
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
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsListAdapter;
import com.zennoria.yzjapplication.adapter.MeuaPageAdapter;
import com.zennoria.yzjapplication.adapter.RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.YXMeua_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Goods_YxSpaceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {

    /**
     * Kept as an explicit Context for adapters, inflaters and intents that are built inside
     * anonymous callbacks.
     */
    private Goods_YxSpaceActivity activity;
    private UserConfig userConfig;
    private Gson gson;

    private SwipeRefreshLayout refreshLayout;
    private TextView searchText;
    private HeaderRecyclerView recyclerView;
    private RecycleAdapter goodsAdapter;
    private LinearLayout categoryContainer;
    private ViewPager categoryPager;
    private ViewPage_Meua_Adapter categoryPagerAdapter;
    /**
     * loading is set when a refresh starts and cleared after a goods response, so repeated pull
     * gestures are ignored until then.
     */
    private boolean loading, forceRefresh;

    /**
     * 1-based page of the main grid; it is reset to 1 on refresh or a new intent, and advanced by
     * the end-of-scroll listener.
     */
    private int page = 1;
    /**
     * Number of goods asked for per grid page, sent as the "each" parameter.
     */
    private int pageSize = 14;
    /**
     * Holds every loaded grid item in order; page 1 replaces it and later pages are appended to
     * it.
     */
    private java.util.List<CommodyList.DataBean> goodsList = new ArrayList<>();

    private MyAd_ViewPager adPager;
    private LinearLayout adIndicatorLayout;
    private Space_PagerAdapter adAdapter;
    private ImageView[] pointViews;
    /**
     * Parallel lists: index i of each holds the picture, link and text of the same banner.
     */
    private ArrayList<String> adPics, adPicUrls, adTexts;
    /**
     * True while the user is touching the banner; the timer then posts again without moving the
     * page.
     */
    private boolean autoScrollPaused = false;

    private LinearLayout topContainer;
    private ViewPager topPager;
    private ViewPagerIndicator topIndicator;
    private ViewPage_Meua_Adapter topPagerAdapter;
    private String category;

    /**
     * Moves the banner one page forward every 6000 ms. Removing its own pending callbacks before
     * posting again leaves only one copy queued. So an extra post from onTouchStateChanged or
     * showAdBanners is merged into one timer at the next tick.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollPaused) {
                int current = adPager.getCurrentItem();
                adPager.setCurrentItem(current + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    /**
     * Besides returning the layout, it sets activity, userConfig and gson, which the network
     * callbacks and adapters below rely on.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        gson = new Gson();

        return R.layout.goods_space_lay_new;
    }

    @Override
    protected void initViews() {
        // The grid uses two columns and shows goodsList through the RecycleAdapter; header and
        // footer views are added around it below.
        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        goodsAdapter = new RecycleAdapter(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);

        goodsAdapter.setGoods(goodsList);
        recyclerView.setAdapter(goodsAdapter);

        //添加头部布局
        View headView = LayoutInflater.from(activity).inflate(R.layout.goods_space_lay_head, recyclerView, false);
        View footView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(headView);
        recyclerView.addFooterView(footView);
        // At the end of the list the next page is asked for. If nothing has loaded yet it asks for
        // page 1 again, so a failed first load can be retried by scrolling.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (goodsList.size() > 0) {
                    page = page + 1;
                } else {
                    page = 1;
                }
                forceRefresh = true;
                loadGoods();
            }
        });

        //返回
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        //刷新
        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        //搜索关键字
        searchText = (TextView) getView(R.id.tx_search);

        //分类
        categoryContainer = (LinearLayout) headView.findViewById(R.id.lin_viewPage_new);
        categoryPager = (ViewPager) headView.findViewById(R.id.viewpagemeua_new);

        topContainer = (LinearLayout) headView.findViewById(R.id.lin_viewPage);
        topPager = (ViewPager) headView.findViewById(R.id.viewpagemeua);
        topIndicator = (ViewPagerIndicator) headView.findViewById(R.id.indicator_line);

        //广告图
        adPager = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        adIndicatorLayout = (LinearLayout) headView.findViewById(R.id.ll_tag);

        adAdapter = new Space_PagerAdapter(activity);
        adPager.setAdapter(adAdapter);
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);

        // Banners are requested once per activity; later intents and refreshes reload only the
        // categories and goods.
        loadAds();
    }

    /**
     * Asks the "adv/index" endpoint for banners. The banner is filled only when the code is 200
     * and the yx_banner list is not empty. Failures and parse errors leave it as it was.
     */
    private void loadAds() {
        ApiClient.postPlain("adv", "index", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    AdBean ad = new Gson().fromJson(response, AdBean.class);
                    if (ad.getCode() == 200) {
                        java.util.List<AdBean.DataBean.YxBannerBean> yxBanners = ad.getData().getYx_banner();
                        if (yxBanners != null && yxBanners.size() > 0) {
                            showAdBanners(yxBanners);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Splits each banner into the three parallel lists and hands them to the adapter. It rebuilds
     * the indicator dots and starts the 6000 ms timer only when there are at least two banners, so
     * a single banner neither shows dots nor rotates.
     */
    private void showAdBanners(java.util.List<AdBean.DataBean.YxBannerBean> banners) {
        adPics = new ArrayList<>();
        adPicUrls = new ArrayList<>();
        adTexts = new ArrayList<>();

        for (AdBean.DataBean.YxBannerBean banner : banners) {
            adPics.add(banner.getPic1());
            adPicUrls.add(banner.getPic1_url());
            adTexts.add(banner.getTxt1());
        }

        if (adPics.size() > 0) {
            if (adAdapter != null) {
                adAdapter.setData(adPics, adPicUrls, adTexts);
                adAdapter.notifyDataSetChanged();
            }

            // Old dots are cleared first so a second banner response does not add to the row.
            adIndicatorLayout.removeAllViews();

            if (adPics.size() > 1) {
                createAdPoints(adPics.size());

                if (handler != null) {
                    handler.postDelayed(autoScrollRunnable, 6000);
                }
            }
        }
    }

    /**
     * When the activity is reused with a new intent, it repeats the same steps as initListeners
     * with the new category and title.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            category = intent.getStringExtra("cate");
            String keyword = intent.getStringExtra("title");
            searchText.setText(keyword);
            // A missing or empty "cate" is replaced by "", so requests always send a non-null
            // cid/cname.
            if (TextUtils.isEmpty(category)) {
                category = "";
            }
            loadCategories(category);
            resetAndLoad();
        }
    }

    /**
     * Page is reset before loadGoods so the response replaces the grid instead of adding to it.
     */
    private void resetAndLoad() {
        page = 1;
        loadTopGoods();
        loadGoods();
    }

    @Override
    protected void initData() {
    }

    /**
     * Startup reading of the launch intent runs here, after initViews has created searchText and
     * the header views it uses.
     */
    @Override
    protected void initListeners() {
        Intent intent = getIntent();

        if (intent != null) {
            category = intent.getStringExtra("cate");
            String keyword = intent.getStringExtra("title");

            searchText.setText(keyword);

            if (TextUtils.isEmpty(category)) {
                category = "";
            }

            loadCategories(category);
            resetAndLoad();
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    //获取二级分类名称
    private void loadCategories(final String category) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("cid", category);

        ApiClient.postWithParams("category", "childlist", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        YXMeua_Bean bean = gson.fromJson(response, YXMeua_Bean.class);
                        if (bean != null) {
                            java.util.List<YXMeua_Bean.DataBean> categories = bean.getData();
                            if (categories != null && categories.size() > 0) {
                                categoryContainer.setVisibility(View.VISIBLE);
                                showCategories(categories);
                            } else {
                                categoryContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The pager is made 150 dp tall when there are more than 5 categories and 74 dp tall
     * otherwise. For example, 7 categories give 150 dp and 4 give 74 dp. The list is then split
     * with RouteUtils.partition(categories, 10), and each chunk becomes one GridView page.
     */
    private void showCategories(java.util.List<YXMeua_Bean.DataBean> categories) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryPager.getLayoutParams();
        if (categories.size() > 5) {
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
            params.height = h;
        } else {
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
            params.height = h;
        }
        categoryPager.setLayoutParams(params);

        java.util.List<View> views = new ArrayList<>();
        for (final java.util.List<YXMeua_Bean.DataBean> item : RouteUtils.partition(categories, 10)) {
            View v1 = LayoutInflater.from(activity).inflate(R.layout.tb_meua, null);
            GridView gridView = (GridView) v1.findViewById(R.id.gridview_meua);
            MeuaPageAdapter adapter = new MeuaPageAdapter(activity, item);
            gridView.setAdapter(adapter);
            views.add(v1);
        }

        // A fresh adapter is set every time so the pager shows only the latest pages.
        if (views.size() > 0) {
            if (categoryPagerAdapter == null) {
                categoryPagerAdapter = new ViewPage_Meua_Adapter(activity, views);
                categoryPager.setAdapter(categoryPagerAdapter);
            } else {
                categoryPagerAdapter = new ViewPage_Meua_Adapter(activity, views);
                categoryPager.setAdapter(categoryPagerAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer so it does not keep posting after the activity is destroyed.
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }

        super.onDestroy();
    }

    /**
     * Adds one 40x40 px dot per banner with 10 px padding; the first starts selected, to match
     * pager position 0.
     */
    private void createAdPoints(int count) {
        pointViews = new ImageView[count];
        for (int i = 0; i < count; ++i) {
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }

            imageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(params);
            pointViews[i] = imageView;

            adIndicatorLayout.addView(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Maps the pager position back to a banner index with a modulo. For example, with 3 banners
     * position 7 lights dot 1. It returns early while no dots or banners exist, since page events
     * can arrive before showAdBanners has run.
     */
    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) return;
        if (adPics == null || adPics.size() == 0) return;

        int realPosition = position % adPics.size();

        for (int i = 0; i < pointViews.length; ++i) {
            if (i == realPosition) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Ignores the gesture while a load is pending. Without network it stops the spinner and clears
     * the flag at once. Otherwise it waits 1500 ms, then resets to page 1 and reloads both the top
     * strip and the grid.
     */
    @Override
    public void onRefresh() {
        if (loading) return;
        loading = true;

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            refreshLayout.setRefreshing(false);
            loading = false;
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                page = 1;
                forceRefresh = true;
                loadTopGoods();
                loadGoods();
                loading = false;
            }
        }, 1500);
    }

    /**
     * Touching cancels the queued timer step. Letting go queues a new one 6000 ms later, so the
     * banner does not jump right after a swipe.
     */
    @Override
    public void onTouchStateChanged(boolean touching) {
        autoScrollPaused = touching;

        if (autoScrollRunnable != null) {
            if (autoScrollPaused) {
                handler.removeCallbacks(autoScrollRunnable);
            } else {
                handler.postDelayed(autoScrollRunnable, 6000);
            }
        }
    }

    //分页加载商品列表
    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key));
        params.put("page", page + "");
        params.put("each", pageSize + "");
        params.put("sort", "1");
        params.put("cname", category);
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                        // A failed request takes back the page step made by onLoadMore. For
                        // example, if page 3 fails, page goes back to 2, so the next scroll asks
                        // for 3 again.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int code = jobj.getInt("code");
                            if (code == 200) {
                                CommodyList list = gson.fromJson(response, CommodyList.class);
                                java.util.List<CommodyList.DataBean> goods = list.getData();
                                if (goods.size() > 0) {
                                    // Page 1 replaces the list and gives it to the adapter. Later
                                    // pages are added to the end, and only the new rows are
                                    // announced as the last goods.size() positions of the
                                    // adapter's count.
                                    if (page == 1) {
                                        goodsList = goods;
                                        goodsAdapter.setGoods(goodsList);
                                    } else {
                                        goodsList.addAll(goods);
                                        goodsAdapter.notifyItemRangeInserted((goodsAdapter.getItemCount() - goods.size()), goods.size());
                                    }
                                }
                            } else if (code == 401) {
                                logout();
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                        // Reached after both success and parse errors, so a finished response
                        // always allows the next refresh.
                        loading = false;
                    }
                });
    }

    //加载头部横向商品（第一页12个）
    private void loadTopGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key));
        params.put("page", "1");
        params.put("each", "12");
        params.put("sort", "0");
        params.put("cname", category);
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tblist")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int code = jobj.getInt("code");
                            if (code == 200) {
                                CommodyList list = gson.fromJson(response, CommodyList.class);
                                java.util.List<CommodyList.DataBean> goods = list.getData();
                                if (goods.size() > 0) {
                                    topContainer.setVisibility(View.VISIBLE);
                                    showTopGoods(goods);
                                } else {
                                    topContainer.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Groups the goods with RouteUtils.partition(goods, 3), one GridView page per group. The line
     * indicator is shown only when there is more than one page.
     */
    private void showTopGoods(java.util.List<CommodyList.DataBean> goods) {
        java.util.List<View> views = new ArrayList<>();
        for (final java.util.List<CommodyList.DataBean> item : RouteUtils.partition(goods, 3)) {
            View v1 = LayoutInflater.from(activity).inflate(R.layout.space_grideview, null);
            GridView gridView = (GridView) v1.findViewById(R.id.gridview_meua);
            GoodsListAdapter adapter = new GoodsListAdapter(activity, item);
            gridView.setAdapter(adapter);
            // The click position indexes into this page's own group, which is kept final for that
            // reason. It opens the detail screen with that goods bean passed as a Serializable
            // extra.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) item.get(position)));
                    } catch (Exception e) {
                    }
                }
            });
            views.add(v1);
        }

        if (views.size() > 0) {
            if (topPagerAdapter != null) {
                topPagerAdapter = null;
            }
            topPagerAdapter = new ViewPage_Meua_Adapter(activity, views);
            topPager.setAdapter(topPagerAdapter);
            if (views.size() > 1) {
                topIndicator.setVisibility(View.VISIBLE);
                topIndicator.setViewPager(topPager);
            } else {
                topIndicator.setVisibility(View.GONE);
            }
        }
    }
}
