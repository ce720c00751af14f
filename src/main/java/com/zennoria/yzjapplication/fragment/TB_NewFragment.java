/*
 * Shows one product-list tab, picked by the "code" argument, under a header with an auto-advancing
 * ad banner, with pull-to-refresh and endless scrolling. initRootView reads the tab code and
 * category and calls one of three loaders, each posting page, page size and category to its own
 * "goods" endpoint; tabs 2 and 4 share the list endpoint with sort "0" or "1". The page counter is
 * shared by all paths: load-more raises it, a failed request lowers it, and a refresh resets it to
 * 1. Responses for page 1 replace the list and later pages are appended. Banner images come from
 * an ad JSON cached in preferences, and the banner advances every 6 seconds through handler until
 * the user touches it or the fragment stops.
 */
package com.zennoria.yzjapplication.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.Tb_RecycleAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own listener for pager page changes, pull-to-refresh and banner touches, so these
 * callbacks all share the fields below.
 */
public class TB_NewFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener{

    private HeaderRecyclerView recyclerView;
    private Tb_RecycleAdapter adapter;

    private UserConfig userConfig;
    private Gson gson;

    private List<CommodyList.DataBean> dataList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View footerView;
    /**
     * Page number sent to the server, starting at 1; the loaders read it when they build the
     * request and again when the response arrives.
     */
    private int page = 1;
    /**
     * Sent as "each", and also used as the full-page threshold: a batch of 18 or more shows the
     * load-more footer.
     */
    private int pageSize = 18;
    /**
     * Sent as "cname"; a null or missing argument becomes an empty string before each request.
     */
    private String category = "";

    /**
     * Keeps pull-to-refresh requests from overlapping; only onRefresh sets it, and a timer or the
     * daily-recommend response clears it.
     */
    private boolean isLoading = false;

    /**
     * Tab code from the arguments: 1 daily recommend, 2 list sorted "0", 3 top-99 list, 4 list
     * sorted "1"; any other value loads nothing.
     */
    private int tabType;

    private AdBean adBean;
    private AdBean.DataBean adData;

    private List<Lock_Banner> banners;
    private LinearLayout bannerContainer;
    private MyAd_ViewPager adViewPager;
    private LinearLayout tagContainer;
    private Space_PagerAdapter spacePagerAdapter;
    /**
     * pics, picLinks and titles are parallel lists, so index i in each describes the same banner
     * item.
     */
    private ArrayList<String> pics;
    private ArrayList<String> picLinks;
    private ArrayList<String> titles;
    private ImageView[] indicators;

    /**
     * True while a finger is on the banner, so scheduled ticks keep rescheduling without moving
     * the page.
     */
    private boolean isPaused = false;
    /**
     * Advances the banner one page each tick and reposts itself 6 seconds later, so one run()
     * keeps it going until its callbacks are removed.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPaused) {
                int cur = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(cur + 1, true);
            }
            // Clears any pending copy of this runnable before reposting, so that calls from
            // fillBanners, onStart and touch release leave one timer, not a stack of faster ones.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    /**
     * Rebuilds the three parallel banner lists from the items, pushes them to the pager adapter
     * and redraws the dots; an empty list changes nothing visible.
     */
    private void fillBanners(List<Lock_Banner> banners) {
        pics = new ArrayList<>();
        picLinks = new ArrayList<>();
        titles = new ArrayList<>();

        for (Lock_Banner item : banners) {
            pics.add(item.getPic1());
            picLinks.add(item.getPic1_url());
            titles.add(item.getTxt1());
        }

        if (pics.size() > 0) {
            if (spacePagerAdapter != null) {
                spacePagerAdapter.setData(pics, picLinks, titles);
                spacePagerAdapter.notifyDataSetChanged();
            }

            // Clears old dots first, so that a refill does not add a second row next to the first.
            tagContainer.removeAllViews();
            // A single image gets no dots and no scrolling, since there is nothing to rotate to.
            if (pics.size() > 1) {
                createIndicators(pics.size());
                if (handler != null) {
                    // Starts the 6-second cycle one full interval after the fill, so the first
                    // image stays on screen as long as the later ones do.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollRunnable.run(); // 开始在UI线程轮播
                        }
                    }, 6000); // 6秒后开始
                }
            }
        }
    }

    /**
     * Creates one dot per banner image and keeps them in indicators, so onPageSelected can switch
     * the highlight.
     */
    private void createIndicators(int count) {
        indicators = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            // The first dot starts highlighted to match the pager's initial page 0.
            if (i == 0) {
                dot.setImageResource(R.mipmap.page_point_selected);
            } else {
                dot.setImageResource(R.mipmap.page_point_normal);
            }
            dot.setPadding(10, 10, 10, 10);
            dot.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            indicators[i] = dot;
            tagContainer.addView(dot);
        }
    }

    @Override
    protected int getLayoutId() {
        // The ad JSON parsing in initRootView and the request builders use these two objects, so
        // they are set up here, while the layout is resolved.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.tb_new_lay;
    }

    @Override
    protected void initRootView(View rootView) {
        // Reads the arguments without a null check, so they must be supplied; a missing "code"
        // gives 0, which matches no tab.
        category = getArguments().getString("TBCate");
        tabType = getArguments().getInt("code");

        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.recycleview);
        adapter = new Tb_RecycleAdapter(getActivity(), tabType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // Passes the current list to the adapter before any data has arrived; the first page-1
        // response passes the real list.
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_img_head, recyclerView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);

        adViewPager = (MyAd_ViewPager) headerView.findViewById(R.id.my_ad_viewpage);
        tagContainer = (LinearLayout) headerView.findViewById(R.id.ll_tag);

        bannerContainer = (LinearLayout) headerView.findViewById(R.id.lin_banner);
        spacePagerAdapter = new Space_PagerAdapter(getActivity());
        adViewPager.setAdapter(spacePagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this); // 设置触摸监听
        adViewPager.addOnPageChangeListener(this);

        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);

        // On reaching the end, moves to the next page if something is already shown, otherwise
        // retries page 1, then calls the same loader the tab used first. For example, after page 1
        // with 18 items the next call requests page 2.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (dataList != null && dataList.size() > 0) {
                    page += 1;
                } else {
                    page = 1;
                }

                switch (tabType) {
                    case 1:
                        loadDayRecommend();//每日推荐
                        break;
                    case 2:
                        loadTbList("0");
                        break;
                    case 3:
                        loadTop99();
                        break;
                    case 4:
                        loadTbList("1");
                        break;
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);
        // Requires a longer pull than the default before a refresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);

        // Cached ad configuration as JSON; if it is absent or empty, adData stays null and the
        // banner is hidden.
        String adStr = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(adStr)) {
            adBean = gson.fromJson(adStr, AdBean.class);
            if (adBean != null) {
                adData = adBean.getData();
            }
        }

        // Each tab loads page 1 from its endpoint and takes its matching banner list from the
        // cached ad data.
        switch (tabType) {
            case 1:
                page = 1;
                loadDayRecommend();//每日推荐
                if (adData != null) {
                    banners = adData.getDay_rec_banner();
                }
                break;
            case 2:
                page = 1;
                loadTbList("0");
                if (adData != null) {
                    banners = adData.getHot_banner();
                }
                break;
            case 3:
                page = 1;
                loadTop99();
                if (adData != null) {
                    banners = adData.getTop99_banner();
                }
                break;
            case 4:
                page = 1;
                loadTbList("1");
                if (adData != null) {
                    banners = adData.getSales_banner();
                }
                break;
        }

        // Hides the whole banner header when the tab has no banner items, so fillBanners only runs
        // with at least one item.
        if (banners != null && banners.size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            fillBanners(banners);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts rotation 3 seconds after the fragment becomes visible again, since onStop
        // cleared every pending callback; it runs only when there are at least two images.
        if (handler != null) {
            // 延迟3秒后开始轮播
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pics != null && pics.size() > 1 && autoScrollRunnable != null) {
                        autoScrollRunnable.run();
                    }
                }
            }, 3000); // 3秒后开始
        }
    }

    @Override
    public void onDestroy() {
        // Stops the banner timer so it does not keep touching the pager after the fragment is
        // destroyed.
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
            // Also drops the pending start-up runnables posted by fillBanners and onStart, so
            // nothing restarts rotation while the fragment is stopped.
            handler.removeCallbacksAndMessages(null); // 清除所有回调
        }
    }

    /**
     * Loads one page of the top-99 list; the same page rules apply as for the other loaders, but
     * this one leaves the footer and isLoading alone.
     */
    private void loadTop99() {
        if (TextUtils.isEmpty(category)) {
            category = "";
        }

        PostFormBuilder formBuilder = OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/tb9list")
                .addParams("sign", DesEncryptor.encrypt("goods,tb9list," + Configure.sign_key))
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("type", "tb")
                .addParams("user_id", userConfig.uid)
                .addParams("cname", category)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token);

        formBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment from load-more, so the next scroll asks for the same page
                // again; page 1 is never lowered.
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Checks the server's own status code before running the full Gson parse; any
                    // parse or field error falls into the catch and leaves the list as it was.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> _listBeen = commodyList.getData();
                        if (_listBeen.size() > 0) {
                            if (page == 1) {
                                dataList = _listBeen;
                                adapter.setData(dataList);
                            } else {
                                dataList.addAll(_listBeen);
                                // The inserted range begins at the count after appending minus the
                                // batch size; if the adapter reports 36 after a second page of 18,
                                // items 18 to 35 are announced.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - _listBeen.size(), _listBeen.size());
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 每日推荐
     */
    private void loadDayRecommend() {
        if (TextUtils.isEmpty(category)) {
            category = "";
        }

        PostFormBuilder formBuilder = OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/dayofrecom")
                .addParams("sign", DesEncryptor.encrypt("goods,dayofrecom," + Configure.sign_key))
                .addParams("user_id", userConfig.uid)
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("cname", category)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token);

        formBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> _listBeen = commodyList.getData();
                        if (_listBeen.size() > 0) {
                            if (page == 1) {
                                dataList = _listBeen;
                                adapter.setData(dataList);
                            } else {
                                dataList.addAll(_listBeen);
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - _listBeen.size(), _listBeen.size());
                            }

                            // A full batch suggests more pages, so the footer is shown; a short
                            // batch of 17 or fewer, an empty batch or a non-200 code hides it.
                            if (_listBeen.size() >= pageSize) {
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
                } catch (Exception e) {

                }
                // Clears the refresh guard once the response has been handled, whatever the
                // outcome.
                isLoading = false;
            }
        });
    }

    /**
     * Loads one page of the shared goods list; the sort value is "0" for tab 2 and "1" for tab 4.
     */
    private void loadTbList(String sort) {
        if (TextUtils.isEmpty(category)) {
            category = "";
        }

        PostFormBuilder formBuilder = OkHttpUtils.post()
                .url(AppConfig.baseUrl + "goods/tblist")
                .addParams("user_id", userConfig.uid)
                .addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
                .addParams("page", String.valueOf(page))
                .addParams("each", String.valueOf(pageSize))
                .addParams("exchange_gold", "true")
                .addParams("sort", sort)
                .addParams("cname", category)
                .addHeader("Authorization", "Bearer " + userConfig.token);

        formBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        CommodyList commodyList = gson.fromJson(response, CommodyList.class);
                        List<CommodyList.DataBean> _listBeen = commodyList.getData();
                        if (_listBeen.size() > 0) {
                            if (page == 1) {
                                dataList = _listBeen;
                                adapter.setData(dataList);
                            } else {
                                dataList.addAll(_listBeen);
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - _listBeen.size(), _listBeen.size());
                            }

                            // Same footer rule as daily recommend: at least pageSize items shows
                            // the footer, fewer hide it.
                            if (_listBeen.size() >= pageSize) {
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
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignores a second pull while a refresh is in progress.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // With no network, stops the spinner at once and clears the guard, so the user can try
        // again.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            return;
        }
        switch (tabType) {
            case 1:
                page = 1;
                loadDayRecommend();//每日推荐
                break;
            case 2:
                page = 1;
                loadTbList("0");
                break;
            case 3:
                page = 1;
                loadTop99();
                break;
            case 4:
                page = 1;
                loadTbList("1");
                break;
        }
        // Hides the spinner and clears the guard after 1.5 seconds, without waiting for the
        // response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, 1500);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 指示器未创建时不处理
        if (indicators == null) {
            return;
        }

        // 确保 pics 不为 null 且有数据
        if (pics == null || pics.size() == 0) {
            return;
        }

        // Maps a pager position onto a dot by wrapping, since auto-scroll keeps raising the
        // position; position 7 with 3 images highlights dot 1.
        int index = position % pics.size();
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                indicators[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouchStateChanged(boolean isTouching) {
        // While touched, the pending tick is removed; on release the cycle resumes 6 seconds
        // later, and run() removes duplicates on its next tick.
        isPaused = isTouching;
        if (autoScrollRunnable != null) {
            if (isPaused) {
                handler.removeCallbacks(autoScrollRunnable);
            } else {
                // 松开后延迟6秒恢复自动滚动
                handler.postDelayed(autoScrollRunnable, 6000);
            }
        }
    }
}
