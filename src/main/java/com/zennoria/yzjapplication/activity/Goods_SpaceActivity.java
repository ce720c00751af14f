/*
 * Shows a product-space screen with a swipe-to-refresh two-column product list. Its header holds
 * an auto-scrolling banner pager with dot markers and a paged grid of recommended products. The
 * category keyword comes from the launching or new intent. That keyword drives two POST requests
 * to goods/tbsearch: one fills the recommended grid, and one fills the paged main list, which
 * grows as the user scrolls to the end. The shared fields page, goods and isLoading tie together
 * the scroll listener, the refresh handler and the response callbacks. The handler field drives
 * both banner auto-scroll and the delayed refresh.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.GoodsListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own banner page listener, which updates the dots, and as its own refresh listener,
 * which reloads both product requests. As the banner touch listener it pauses and resumes
 * auto-scroll.
 */
public class Goods_SpaceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {

    private HeaderRecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;

    private SwipeRefreshLayout swipeLayout;
    private LinearLayout pageContainer;
    private MyAd_ViewPager adViewPager;
    private ViewPager goodsPager;
    private ViewPagerIndicator indicator;
    private LinearLayout tagLayout;
    private Space_PagerAdapter spacePagerAdapter;
    private ViewPage_Meua_Adapter goodsPagerAdapter;
    private ArrayList<String> pics;
    private ArrayList<String> picUrls;
    private ArrayList<String> picTexts;
    private ImageView[] pointViews;
    /**
     * Self reference used as the Context inside anonymous callbacks; it is assigned in
     * getLayoutId.
     */
    private Goods_SpaceActivity activity;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * Written by onTouchStateChanged; autoScrollTask skips advancing the banner while it is true.
     */
    private boolean paused = false;
    /**
     * The same list object is handed to recycleAdapter, so appending here and notifying the
     * adapter is enough to show a new page.
     */
    private List<CommodyList.DataBean> goods = new ArrayList<>();
    private boolean isLoading;//防止重复刷新
    /**
     * One-based page of the category request: the scroll listener raises it, onError lowers it
     * again, and refreshGoods and onRefresh reset it to 1.
     */
    private int page = 1;
    private int pageSize = 14;
    private boolean loadingMore;
    private String categoryName;
    private TextView searchText;

    @Override
    protected int getLayoutId() {
        // These fields are set here rather than in initViews because initViews already uses
        // activity to build the adapter and inflate views.
        activity = this;
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.goods_space_lay_new;
    }

    @Override
    protected void initViews() {

        recyclerView = (HeaderRecyclerView) getView(R.id.recycleview);
        recycleAdapter = new RecycleAdapter(activity);
        // Two columns per row for the main product list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);

        recycleAdapter.setGoods(goods);
        recyclerView.setAdapter(recycleAdapter);

        View headerView = LayoutInflater.from(activity).inflate(R.layout.goods_space_lay_head, recyclerView, false);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.view_floot, recyclerView, false);
        // The banner pager, dots container and recommended grid pager all live in this header, so
        // they are looked up on headerView below rather than on the activity.
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

                // Example: with 14 items shown, page goes from 1 to 2. If nothing has loaded yet,
                // the request starts over at page 1.
                if (goods.size() > 0) {
                    page += 1;
                } else {
                    page = 1;
                }
                loadingMore = true;
                loadCategoryGoods();
            }
        });

        ImageView backbtn = (ImageView) getView(R.id.img_back);
        // The back button's id is handled in viewClick, which finishes the activity.
        backbtn.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        searchText = (TextView) getView(R.id.tx_search);

        pageContainer = (LinearLayout) headerView.findViewById(R.id.lin_viewPage);

        goodsPager = (ViewPager) headerView.findViewById(R.id.viewpagemeua);
        indicator = (ViewPagerIndicator) headerView.findViewById(R.id.indicator_line);


        adViewPager = (MyAd_ViewPager) headerView.findViewById(R.id.my_ad_viewpage);
        tagLayout = (LinearLayout) headerView.findViewById(R.id.ll_tag);
        spacePagerAdapter = new Space_PagerAdapter(activity);
        adViewPager.setAdapter(spacePagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        // Banners are requested only once, during view setup; neither onRefresh nor onNewIntent
        // reloads them.
        loadAds();
    }

    private void loadAds() {
        // Banners are shown only for code 200 and a non-empty banner list. Parse errors and
        // failures are swallowed, so the banner area simply stays as it was.
        ApiClient.postPlain("adv", "index", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    AdBean adBean = new Gson().fromJson(responseString, AdBean.class);
                    int code = adBean.getCode();
                    if (code == 200) {
                        List<AdBean.DataBean.ZcBannerBean> zc_banner = adBean.getData().getZc_banner();
                        if (zc_banner != null && zc_banner.size() > 0) {
                            showAds(zc_banner);
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {


            }
        });
    }

    /**
     * Builds three parallel lists, so index i of each holds the image, link and text of the same
     * banner.
     */
    private void showAds(List<AdBean.DataBean.ZcBannerBean> bean) {
        pics = new ArrayList<>();
        picUrls = new ArrayList<>();
        picTexts = new ArrayList<>();
        for (AdBean.DataBean.ZcBannerBean value : bean) {
            pics.add(value.getPic1());
            picUrls.add(value.getPic1_url());
            picTexts.add(value.getTxt1());
        }
        if (pics.size() > 0) {
            if (spacePagerAdapter != null) {
                spacePagerAdapter.setData(pics, picUrls, picTexts);
                spacePagerAdapter.notifyDataSetChanged();
            }
            // Old dots are cleared before new ones are built, so a repeated call does not stack
            // extra dots.
            tagLayout.removeAllViews();
            // With a single banner there are no dots and no auto-scroll, and pointViews stays
            // null.
            if (pics.size() > 1) {
                showAdPoints(pics.size());
                if (handler != null) {
                    // Cancelling before posting keeps only one pending auto-scroll timer.
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, 6000L);
                }
            }

        }
    }


    /**
     * Advances the banner by one page every 6 seconds and reposts itself each time, so it keeps
     * ticking for as long as it stays posted.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {

            // The raw position only grows; onPageSelected reduces it with modulo to pick the dot.
            if (!paused) {
                int cur = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(cur + 1, true);
            }
            // It reschedules even while paused, so the next tick checks the flag again.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000L);

        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending auto-scroll so the runnable cannot touch the pager after the activity
        // is gone.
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
        if (intent != null) {
            categoryName = intent.getStringExtra("cname");
            String text = intent.getStringExtra("title");
            searchText.setText(text);
            // A missing keyword becomes an empty string, so the request map never holds null for
            // keyword.
            if (TextUtils.isEmpty(categoryName)) {
                categoryName = "";
            }
            refreshGoods();
        }
    }

    private void refreshGoods() {
        // The page is reset before either request is sent, so the category response replaces the
        // list instead of appending.
        page = 1;
        loadRecommendGoods();
        loadCategoryGoods();
    }

    @Override
    protected void initListeners() {
        // The first load happens here from the launching intent, with the same steps as
        // onNewIntent. It must run after initViews because it writes to searchText.
        Intent intent = getIntent();
        if (intent != null) {
            categoryName = intent.getStringExtra("cname");
            String text = intent.getStringExtra("title");
            searchText.setText(text);
            if (TextUtils.isEmpty(categoryName)) {
                categoryName = "";
            }
            refreshGoods();
        }
    }

    private void loadCategoryGoods() {
        Map<String, String> map = new HashMap<>();
        // The sign is DesEncryptor.encrypt applied to the endpoint names joined with
        // Configure.sign_key; the same value is built in loadRecommendGoods.
        String sign = DesEncryptor.encrypt("goods,tbsearch," + Configure.sign_key);
        map.put("sign", sign);
        // Requests pageSize items of the current page, sorted with mode 1, for the current keyword
        // and user.
        map.put("page", page + "");
        map.put("each", pageSize + "");
        map.put("sort", "1");
        map.put("keyword", categoryName);
        map.put("user_id", userConfig.uid);
        map.put("exchange_gold", "true");
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tbsearch")
                .params(map).addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                        // A failed load-more takes back its increment, for example page 3 falls
                        // back to 2, so the next scroll asks for page 3 again; page 1 is never
                        // lowered.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                List<CommodyList.DataBean> listBeans = gson.fromJson(response, CommodyList.class).getData();
                                // An empty result changes nothing, even though page was already
                                // raised for it.
                                if (listBeans.size() > 0) {
                                    if (page == 1) {
                                        // Page 1 replaces the list reference and hands the new
                                        // list to the adapter. That way, later appends go into the
                                        // list the adapter holds.
                                        goods = listBeans;
                                        recycleAdapter.setGoods(goods);
                                    } else {
                                        // Taken before the append, so the inserted range starts
                                        // right after the items already counted by the adapter.
                                        int start = recycleAdapter.getItemCount();
                                        goods.addAll(listBeans);
                                        recycleAdapter.notifyItemRangeInserted(start, listBeans.size());
                                    }
                                }
                            } else if (code == 401) {
                                // Code 401 logs the user out; other non-200 codes are ignored
                                // silently.
                                logout();
                            }

                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }

                        // Cleared after every response, whether it was parsed or not, but onError
                        // leaves the flag as it is.
                        isLoading = false;
                    }

                });

    }

    private void loadRecommendGoods() {
        Map<String, String> map = new HashMap<>();
        String sign = DesEncryptor.encrypt("goods,tbsearch," + Configure.sign_key);
        map.put("sign", sign);
        // Always page 1 with 12 items and sort mode 0, independent of the main list's paging.
        map.put("page", "1");
        map.put("each", "12");
        map.put("sort", "0");
        map.put("keyword", categoryName);
        map.put("user_id", userConfig.uid);
        map.put("exchange_gold", "true");
        OkHttpUtils.post().url(AppConfig.baseUrl + "goods/tbsearch")
                .params(map).addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                                List<CommodyList.DataBean> listBeans = commodyList.getData();
                                if (listBeans.size() > 0) {
                                    // The recommended section is shown only when the response has
                                    // items and hidden when it is empty. Failures leave the
                                    // section as it was.
                                    pageContainer.setVisibility(View.VISIBLE);
                                    showGoodsGrid(listBeans);
                                } else {
                                    pageContainer.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }

                });
    }

    /**
     * Turns each sublist returned by RouteUtils.partition, with size argument 3, into one inflated
     * GridView page. Those pages go into a new adapter on goodsPager.
     */
    private void showGoodsGrid(List<CommodyList.DataBean> goods) {
        List<View> datas = new ArrayList<>();
        List<List<CommodyList.DataBean>> partition = RouteUtils.partition(goods, 3);
        for (final List<CommodyList.DataBean> row : partition) {
            View view = LayoutInflater.from(activity).inflate(R.layout.space_grideview, null);
            GridView gridView_meua = (GridView) view.findViewById(R.id.gridview_meua);
            GoodsListAdapter meua_adapter = new GoodsListAdapter(activity, row);
            gridView_meua.setAdapter(meua_adapter);
            gridView_meua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Opens the detail screen with the tapped item from this row as the
                        // Serializable extra goodsBean. Any exception from the cast or the launch
                        // is ignored.
                        startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) row.get(position)));
                    } catch (Exception ignored) {
                    }

                }
            });
            datas.add(view);

        }

        if (datas.size() > 0) {
            if (goodsPagerAdapter != null) {
                goodsPagerAdapter = null;
            }
            // A fresh adapter is built on every call, so the pages of an earlier response are
            // dropped.
            goodsPagerAdapter = new ViewPage_Meua_Adapter(activity, datas);
            goodsPager.setAdapter(goodsPagerAdapter);
            // The indicator is bound and shown only when there is more than one page to swipe
            // through.
            if (datas.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(goodsPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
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


    private void showAdPoints(int count) {
        // The dots are kept in pointViews so that onPageSelected can switch their images later;
        // the first dot starts as selected.
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            // Each dot is 40 by 40 pixels with 10 pixels of padding on every side.
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = imageView;
            tagLayout.addView(imageView);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // pointViews stays null until showAds finds more than one banner, so page changes before
        // that are ignored.
        if (pointViews == null) {
            return;
        }
        if (pics != null && pics.size() != 0) {

            // Example: with 3 banners, raw position 7 becomes 7 % 3 = 1, so the second dot is
            // selected.
            position = position % pics.size();
            for (int i = 0; i < pointViews.length; i++) {
                if (i == position) {
                    pointViews[i].setImageResource(R.mipmap.page_point_selected);
                } else {
                    pointViews[i].setImageResource(R.mipmap.page_point_normal);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while an earlier refresh is still pending.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Without a network connection, the spinner stops at once and the flag is cleared, so a
        // later pull can try again.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            swipeLayout.setRefreshing(false);
            isLoading = false;
            return;
        }
        // After 1.5 seconds, the spinner stops and both requests are sent from page 1. isLoading
        // is cleared right after sending, not when the responses arrive.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                page = 1;
                loadingMore = true;
                loadRecommendGoods();
                loadCategoryGoods();
                isLoading = false;
            }
        }, 1500);
    }

    @Override
    public void onTouchStateChanged(boolean paused) {
        // A touch pauses the banner and cancels the pending tick; releasing it schedules a new
        // tick 6 seconds later.
        this.paused = paused;
        if (autoScrollTask != null) {
            if (this.paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000L);
            }
        }
    }
}
