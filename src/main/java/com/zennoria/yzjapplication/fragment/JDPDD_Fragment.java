/*
 * Shows a goods listing for one of two stores, picked by the "the_code" argument: "jd" selects the
 * jd banners, shortcut row and list, and any other value selects the pdd ones. A scrolling header
 * holds an auto-rotating banner built from JSON cached in preferences, a row of shortcut images
 * that open a list activity, a paged strip of featured goods, and sort tabs; below it a two-column
 * grid loads pages as the user scrolls. The fields page, sortType and listType are shared state
 * read by loadGoods, which fills the main grid, while requestGoods fills the featured strip with
 * fixed parameters. Banner rotation runs on the inherited handler: it starts from setupBanner or
 * onStart, pauses while the banner is touched, and is cancelled in onStop and onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.JdPdd_AllFrag_activity;
import com.zennoria.yzjapplication.adapter.JdPdd_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.JdPddGoodsAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Implements page, refresh, click and banner-touch listeners itself, so each callback below reads
 * and writes the same fragment fields rather than separate listener objects.
 */
public class JDPDD_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener ,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        MyAd_ViewPager.OnViewPagerTouchListener {

    /**
     * picUrls, picLinks and picTexts are parallel lists filled by setupBanner, so index i in each
     * comes from the same banner; picUrls' size drives the dot modulo and the auto-scroll gate.
     */
    private ArrayList<String> picUrls;
    private ArrayList<String> picLinks;
    private ArrayList<String> picTexts;
    /**
     * One dot per banner image, built by addDots; stays null when there is at most one banner,
     * which makes onPageSelected return early.
     */
    private ImageView[] indicatorDots;

    //轮播图自动翻页
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // While the banner is touched the page is not advanced, but the task still reschedules
            // itself, so rotation resumes without a new start call.
            if (!bannerPaused) {
                int currentItem = adPager.getCurrentItem();
                adPager.setCurrentItem(currentItem + 1, true);
            }
            // Removing every pending copy before reposting keeps at most one copy queued, even
            // when run() is called directly from onStart or setupBanner while a delayed post is
            // still waiting.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000L);
        }
    };
    /**
     * Set only by onTouchStateChanged; true between touch start and release.
     */
    private boolean bannerPaused = false;

    private HeaderRecyclerView recyclerView;
    private LinearLayout tagLayout;
    private View footerView;
    private MyAd_ViewPager adPager;
    private Space_PagerAdapter bannerAdapter;
    private JdPdd_RecycleAdapter recycleAdapter;
    /**
     * Replaced with the response list when page 1 arrives and appended to on later pages; the
     * adapter is handed the new reference through setData on page 1.
     */
    private List<JDPDD_Bean.DataBean> goodsList = new ArrayList<>();

    private RelativeLayout priceLayout;
    private RelativeLayout offerLayout;
    private TextView priceTab;
    private TextView peopleTab;
    private TextView newestTab;
    private TextView topTab;

    /**
     * The four sort labels that highlightTab recolours; newestTab has no click listener of its
     * own, since its container offerLayout receives the tap.
     */
    private List<TextView> tabs;
    private AdBean.DataBean adData;
    private List<Lock_Banner> banners;
    private ImageView priceIcon1;
    private ImageView priceIcon2;
    private ImageView offerIcon1;
    private ImageView offerIcon2;
    private ViewPage_Meua_Adapter menuAdapter;
    private UserConfig userConfig;
    private Gson gson;
    private ViewPager menuViewPager;
    private ViewPagerIndicator indicator;
    private LinearLayout viewPageLayout;
    //是否正在加载数据
    private boolean loading;
    /**
     * loading is set true only in onRefresh and cleared by either response callback or by the 1.5
     * s timer there.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Recomputed from theCode before each request, so both loaders always post to the list
     * matching the current store.
     */
    private String listType;
    /**
     * Read from the "the_code" argument with "jd" as default; every other value is handled as the
     * pdd store.
     */
    private String theCode;
    /**
     * One-based page of the main grid; raised by onLoadMore, reset to 1 by refresh and sort
     * changes, and lowered again when a load fails.
     */
    private int page = 1;
    /**
     * Also the fullness test for the footer: a batch of 18 or more keeps it visible.
     */
    private int pageSize = 18;
    //排序参数
    private String sortType = "0";
    /**
     * 1 while price sorting is active, 2 for newest, 0 for the other tabs; highlightTab reads it
     * to decide which arrow icons to change.
     */
    private int tabIndex = 0;
    //最新
    private boolean newestAsc = true;
    //按价格
    private boolean priceAsc = true;

    @Override
    protected int getLayoutId() {
        // gson is created here because initRootView parses the cached banner JSON with it.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.jdpdd_frag;
    }

    @Override
    protected void initRootView(View rootview) {
        // An empty default skips parsing, leaving adData and banners null so no banner is set up.
        String banner_data = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");

        if (!TextUtils.isEmpty(banner_data)) {
            AdBean adBean = gson.fromJson(banner_data, AdBean.class);
            if (adBean != null) adData = adBean.getData();
        }

        Bundle bundle = getArguments();
        // theCode is read here, and banners are taken from adData only when the cached JSON parsed
        // to a non-null bean.
        if (bundle != null) {
            theCode = bundle.getString("the_code", "jd");
            if (theCode.equals("jd")) {
                if (adData != null) banners = adData.getJd_banner();
            } else {
                if (adData != null) banners = adData.getPdd_banner();
            }
        }
        recyclerView = (HeaderRecyclerView) rootview.findViewById(R.id.recycleview);
        recycleAdapter = new JdPdd_RecycleAdapter(getActivity(), theCode);
        // Two columns for goods; header and footer views are attached further down.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // The adapter starts on the same list object that later pages append to.
        recycleAdapter.setData(goodsList);
        recyclerView.setAdapter(recycleAdapter);
        // Inflated with the RecyclerView as parent only for layout params; it is attached by
        // addHeaderView, not by the inflater.
        final View header = LayoutInflater.from(getActivity()).inflate(R.layout.jdpdd_frag_head, recyclerView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);

        adPager = (MyAd_ViewPager) header.findViewById(R.id.my_ad_viewpage);
        tagLayout = (LinearLayout) header.findViewById(R.id.ll_tag);

        bannerAdapter = new Space_PagerAdapter(getActivity());
        adPager.setAdapter(bannerAdapter);
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);

        peopleTab = (TextView) header.findViewById(R.id.tx_pople);
        peopleTab.setOnClickListener(this);
        newestTab = (TextView) header.findViewById(R.id.tx_newest);

        offerLayout = (RelativeLayout) header.findViewById(R.id.rel_offer);
        offerLayout.setOnClickListener(this);
        topTab = (TextView) header.findViewById(R.id.tx_top);
        topTab.setOnClickListener(this);
        priceTab = (TextView) header.findViewById(R.id.tx_price);
        priceLayout = (RelativeLayout) header.findViewById(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        priceIcon1 = (ImageView) header.findViewById(R.id.img1);
        priceIcon2 = (ImageView) header.findViewById(R.id.img2);
        // Both price arrows start in the neutral pair of icons; the offer arrows below do the
        // same.
        priceIcon1.setImageResource(R.mipmap.j_1);
        priceIcon2.setImageResource(R.mipmap.j_2);

        tabs = new ArrayList<>();
        offerIcon1 = (ImageView) header.findViewById(R.id.img1_offer);
        offerIcon2 = (ImageView) header.findViewById(R.id.img2_offer);
        offerIcon1.setImageResource(R.mipmap.j_1);
        offerIcon2.setImageResource(R.mipmap.j_2);

        // Order here is the order highlightTab walks through.
        tabs.add(peopleTab);
        tabs.add(newestTab);
        tabs.add(topTab);
        tabs.add(priceTab);

        recyclerView.addHeaderView(header);
        recyclerView.addFooterView(footerView);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // An empty list restarts at page 1 instead of asking for page 2; with 18 items
                // loaded, reaching the end requests page 2.
                if (goodsList.size() > 0) {
                    page++;
                }else {
                    page = 1;
                }
                loadGoods();
            }
        });

        refreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        // setDistanceToTriggerSync(300) sets how far the user must pull before onRefresh fires.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        refreshLayout.setDistanceToTriggerSync(300);

        viewPageLayout = (LinearLayout) header.findViewById(R.id.lin_viewPage);
        menuViewPager = (ViewPager) header.findViewById(R.id.viewpagemeua);
        indicator = (ViewPagerIndicator) header.findViewById(R.id.indicator_line);

        LinearLayout pdd = (LinearLayout) header.findViewById(R.id.lin_pdd);
        LinearLayout jd = (LinearLayout) header.findViewById(R.id.lin_jd);

        // Only the shortcut row for the current store is shown; the other stays GONE.
        if (theCode.equals("jd")) {
            jd.setVisibility(View.VISIBLE);
            pdd.setVisibility(View.GONE);
        } else {
            pdd.setVisibility(View.VISIBLE);
            jd.setVisibility(View.GONE);
        }

        ImageView img_pdd_1 = (ImageView) header.findViewById(R.id.img_pdd_1);
        ImageView img_pdd_2 = (ImageView) header.findViewById(R.id.img_pdd_2);
        ImageView img_pdd_3 = (ImageView) header.findViewById(R.id.img_pdd_3);
        ImageView img_jd_1 = (ImageView) header.findViewById(R.id.img_jd_1);
        ImageView img_jd_2 = (ImageView) header.findViewById(R.id.img_jd_2);
        ImageView img_jd_3 = (ImageView) header.findViewById(R.id.img_jd_3);
        ImageView img_jd_4 = (ImageView) header.findViewById(R.id.img_jd_4);

        img_pdd_1.setOnClickListener(this);
        img_pdd_2.setOnClickListener(this);
        img_pdd_3.setOnClickListener(this);
        img_jd_1.setOnClickListener(this);
        img_jd_2.setOnClickListener(this);
        img_jd_3.setOnClickListener(this);
        img_jd_4.setOnClickListener(this);

        // The banner is built only when the cache held at least one entry for this store.
        if (banners != null && banners.size() > 0) {
            setupBanner(banners);
        }

        // Both requests start together; each callback updates only its own part of the screen.
        loadGoods();
        requestGoods();
    }

    /**
     * Always asks for page 1, 12 items, sort "1", independent of the user's page and sort state,
     * so refreshes show the same featured selection.
     */
    private void requestGoods() {
        if (!TextUtils.isEmpty(theCode)) {
            if (theCode.equals("jd")) {
                listType = "jdlist";
            } else {
                listType = "pddlist";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("page", "1");
            params.put("each", "12");
            params.put("sort", "1");

            ApiClient.postWithParams("goods", listType, params, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call call, java.lang.Exception e, int id) {
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("code");

                        // Only code 200 is shown; an empty result hides the whole strip, and parse
                        // errors are swallowed, leaving the strip as it was.
                        if (code == 200) {
                            JDPDD_Bean jdBean = gson.fromJson(response, JDPDD_Bean.class);
                            List<JDPDD_Bean.DataBean> jddBeen = jdBean.getData();
                            if (jddBeen.size() > 0) {
                                viewPageLayout.setVisibility(View.VISIBLE);
                                showGoods(jddBeen);
                            } else {
                                viewPageLayout.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {

                    }
                    // Cleared even when the response failed to parse.
                    loading = false;
                }
            });
        }
    }

    /**
     * Splits the list with RouteUtils.partition using size 3, inflates one GridView page per
     * group, and installs them in menuViewPager.
     */
    private void showGoods(List< JDPDD_Bean.DataBean> jddBeen) {

        final List<View> views = new ArrayList<>();
        List<List<JDPDD_Bean.DataBean>> dataBeanList = RouteUtils.partition(jddBeen, 3);
        for (int i = 0; i < dataBeanList.size(); i++) {
            // Final so the click listener captures this group; position is an index within the
            // group, not within the full list.
            final List<JDPDD_Bean.DataBean> goodsRow = dataBeanList.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.space_grideview, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview_meua);
            JdPddGoodsAdapter adapter = new JdPddGoodsAdapter(getActivity(), goodsRow, theCode);
            gridView.setAdapter(adapter);
            gridView.setFocusable(false);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The tapped bean is passed as a Serializable extra together with the
                        // store code; any failure starting the activity is swallowed.
                        startActivity(new Intent(getActivity(), JDPDD_GoodsDetailActivity.class)
                                .putExtra("goodsBean",(Serializable)goodsRow.get(position))
                                .putExtra("the_code", theCode));
                    } catch (Exception e) {

                    }
                }
            });
            views.add(view);
        }

        if (views.size() > 0) {
            // A new adapter replaces the old one on each call; the indicator is shown only when
            // there are at least two pages.
            if (menuAdapter != null) menuAdapter = null;
            menuAdapter = new ViewPage_Meua_Adapter(getActivity(), views);
            menuViewPager.setAdapter(menuAdapter);
            menuViewPager.setFocusable(false);
            if (views.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(menuViewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts page, pageSize and sortType; the response replaces the grid on page 1 and appends
     * otherwise.
     */
    private void loadGoods() {
        if (theCode.equals("jd")) {
            listType = "jdlist";
        } else {
            listType = "pddlist";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("each", String.valueOf(pageSize));
        params.put("sort", sortType);

        ApiClient.postWithParams("goods", listType, params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Rolls the page back so the next scroll retries the same page; page 1 is never
                // lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JDPDD_Bean jdBean = gson.fromJson(response, JDPDD_Bean.class);
                        List<JDPDD_Bean.DataBean> dataBeen = jdBean.getData();
                        if (dataBeen.size() > 0) {
                            // Page 1 swaps in the new list, which also discards older pages after
                            // a sort change or refresh.
                            if (page == 1) {
                                goodsList = dataBeen;
                                recycleAdapter.setData(goodsList);
                            } else {
                                goodsList.addAll(dataBeen);
                                // Start position is the adapter's count after appending minus the
                                // batch size: if it reports 36 after a batch of 18, insertion
                                // starts at 18.
                                recycleAdapter.notifyItemRangeInserted(recycleAdapter.getItemCount() - dataBeen.size(), dataBeen.size());
                            }
                            // A full batch suggests more pages and keeps the footer; a short
                            // batch, an empty one or a non-200 code hides it.
                            if ( dataBeen.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            }else {
                                footerView.setVisibility(View.GONE);
                            }
                        }else {
                            footerView.setVisibility(View.GONE);
                        }
                    }else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                // Reset after every success callback, whatever the outcome.
                loading = false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Waits 3 s, then starts rotation only if more than one banner exists; the task then
        // repeats every 6 s on its own.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (picUrls != null && picUrls.size() > 1 && autoScrollTask != null)
                        autoScrollTask.run();
                }
            }, 3000L);

    }

    @Override
    public void onDestroy() {
        // Cancels the rotation before the view goes away.
        if (handler != null && autoScrollTask != null)
            handler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // removeCallbacksAndMessages(null) also drops the one-shot starter runnables posted by
        // onStart and setupBanner, which are not autoScrollTask itself.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Copies image, link and text from each banner into the parallel lists and passes them to
     * bannerAdapter.
     */
    private void setupBanner(List<Lock_Banner> banners) {

        picUrls = new ArrayList<String>();
        picLinks = new ArrayList<String>();
        picTexts = new ArrayList<String>();
        for (Lock_Banner bannerBean : banners) {
            picUrls.add(bannerBean.getPic1());
            picLinks.add(bannerBean.getPic1_url());
            picTexts.add(bannerBean.getTxt1());
        }

        if (picUrls.size() > 0) {
            if (bannerAdapter != null) {
                bannerAdapter.setData(picUrls, picLinks, picTexts);
                bannerAdapter.notifyDataSetChanged();
            }

            // Cleared first so calling this again does not stack a second row of dots.
            tagLayout.removeAllViews();

            // With a single image there are no dots and no rotation; with two or more, rotation
            // starts after 6 s.
            if (picUrls.size() > 1) {
                addDots(picUrls.size());

                if (handler != null)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000L);
            }
        }
    }

    /**
     * Builds imgNum 40 by 40 px dots with 10 px padding, first one selected, matching the pager's
     * first page.
     */
    private void addDots(int imgNum) {
        indicatorDots = new ImageView[imgNum];

        for (int i = 0; i < imgNum; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0)
                imageView.setImageResource(R.mipmap.page_point_selected);
            else
                imageView.setImageResource(R.mipmap.page_point_normal);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            indicatorDots[i] = imageView;
            tagLayout.addView(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (indicatorDots == null) {
            return;
        }
        if ((picUrls == null) || (picUrls.size() == 0))
            return;
        // The position is wrapped by the banner count; with 3 banners, position 4 lights dot 1.
        int newPosition = (position) % picUrls.size();

        for (int i = 0; i < indicatorDots.length; i++) {
            if (i == newPosition)
                indicatorDots[i].setImageResource(R.mipmap.page_point_selected);
            else
                indicatorDots[i].setImageResource(R.mipmap.page_point_normal);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTouchStateChanged(boolean startTouch) {
        // Touch start removes any pending rotation; release schedules the next advance in 6 s, and
        // extra queued copies collapse when run() fires.
        bannerPaused = startTouch;

        if (autoScrollTask != null) {
            if (bannerPaused)
                handler.removeCallbacks(autoScrollTask);
            else
                handler.postDelayed(autoScrollTask, 6000L);
        }
    }

    @Override
    public void onRefresh() {
        // The loading guard ignores pulls while an earlier refresh is still active.
        if (!loading) {
            loading = true;
            // Without a network the spinner is dismissed at once and no request is made.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                loading = false;
                return;
            }
            // Both lists restart from page 1 with the current sort kept.
            page = 1;
            loadGoods();
            requestGoods();
            // The spinner is hidden after a fixed 1.5 s, not when the responses arrive.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        // Shortcut images open the list activity with a numeric code and type_code; both stores
        // share the numbers, so img_pdd_2 and img_jd_2 both send 2 with "pg".
        switch (v.getId()) {
            case R.id.img_pdd_2:
            case R.id.img_jd_2:
                startActivity(new Intent(getActivity(), JdPdd_AllFrag_activity.class).putExtra("the_code", theCode).putExtra("code", 2).putExtra("type_code","pg"));
                break;
            case R.id.img_pdd_1:
            case R.id.img_jd_3:
                startActivity(new Intent(getActivity(), JdPdd_AllFrag_activity.class).putExtra("the_code", theCode).putExtra("code", 3).putExtra("type_code","shot"));
                break;
            case R.id.img_jd_1:
                startActivity(new Intent(getActivity(), JdPdd_AllFrag_activity.class).putExtra("the_code", theCode).putExtra("code", 1).putExtra("type_code","owner"));
                break;
            case R.id.img_pdd_3:
            case R.id.img_jd_4:
                startActivity(new Intent(getActivity(), JdPdd_AllFrag_activity.class).putExtra("the_code", theCode).putExtra("code", 4).putExtra("type_code","good"));
                break;
            // Popularity tab: sort "0", no arrows highlighted.
            case R.id.tx_pople:
                tabIndex = 0;
                highlightTab(peopleTab);
                sortType = "0";
                reloadGoods();
                break;
            // Alternates between sort "4" and "5", first tap "4"; the flag flips after
            // highlightTab runs, so highlightTab sees the value from before the flip.
            case R.id.rel_offer:
                tabIndex = 2;
                highlightTab(newestTab);
                if (newestAsc) {
                    sortType="4";
                    newestAsc = !newestAsc;
                }else {
                    sortType="5";
                    newestAsc = !newestAsc;
                }
                reloadGoods();
                break;
            // Top tab: sort "1"; tabIndex 0 makes highlightTab reset both arrow pairs.
            case R.id.tx_top:
                tabIndex = 0;
                highlightTab(topTab);
                sortType = "1";
                reloadGoods();
                break;
            // Alternates between sort "2" and "3" in the same way, starting with "2".
            case R.id.rel_price:
                tabIndex = 1;
                highlightTab(priceTab);
                if (priceAsc) {
                    sortType="2";
                    priceAsc = !priceAsc;
                }else {
                    sortType="3";
                    priceAsc = !priceAsc;
                }
                reloadGoods();
                break;
        }
    }

    /**
     * Reloads only the main grid from page 1; the featured strip is left as it was.
     */
    private void reloadGoods() {
        page = 1;
        loadGoods();
    }

    /**
     * Colours the chosen tab black and the rest gray, sets the arrows of the chosen sortable tab
     * from its direction flag, and resets the other arrow pair.
     */
    private void highlightTab(TextView tv) {
        if (tabs == null || tabs.size() == 0) return;
        for (TextView textView : tabs) {
            if (tv == textView) {
                tv.setTextColor(getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(getResources().getColor(R.color.gray_));
            }

            if (tv == textView) {
                // The selected tab's flag still holds its pre-flip value: on the first price tap
                // priceAsc is true, giving j_1 and j_2_1.
                if (tabIndex==1){
                    if (priceAsc) {
                        priceIcon1.setImageResource(R.mipmap.j_1);
                        priceIcon2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        priceIcon1.setImageResource(R.mipmap.j_1_1);
                        priceIcon2.setImageResource(R.mipmap.j_2);
                    }
                }else if (tabIndex==2){
                    if (newestAsc) {
                        offerIcon1.setImageResource(R.mipmap.j_1);
                        offerIcon2.setImageResource(R.mipmap.j_2_1);
                    } else {
                        offerIcon1.setImageResource(R.mipmap.j_1_1);
                        offerIcon2.setImageResource(R.mipmap.j_2);
                    }
                }
            } else {
                // Runs once for each unselected tab, so the same reset may repeat, which changes
                // nothing further.
                if (tabIndex==1){
                    offerIcon1.setImageResource(R.mipmap.j_1);
                    offerIcon2.setImageResource(R.mipmap.j_2);
                }else if (tabIndex==2){
                    priceIcon1.setImageResource(R.mipmap.j_1);
                    priceIcon2.setImageResource(R.mipmap.j_2);
                }else {
                    offerIcon1.setImageResource(R.mipmap.j_1);
                    offerIcon2.setImageResource(R.mipmap.j_2);
                    priceIcon1.setImageResource(R.mipmap.j_1);
                    priceIcon2.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }
}
