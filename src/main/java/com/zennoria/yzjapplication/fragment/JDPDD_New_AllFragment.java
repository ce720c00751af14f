/*
 * Shows a paged goods list for one platform code ("jd" or any other value) and one special type,
 * with an optional auto-scrolling banner as the list header. initRootView reads the arguments,
 * builds the recycler with the banner header and a footer view, picks the banner list out of the
 * cached "MAIN_LOGO" JSON by platform and typeCode, and starts the first load. loadGoods posts the
 * page request: page 1 replaces goodsList, later pages are appended to it. Endless scrolling moves
 * page forward, swipe refresh resets it to 1, and a failed request rolls it back. One
 * self-reposting runnable on the inherited handler drives the banner; touch pauses it, onStop and
 * onDestroy remove it, and onStart restarts it after 3 s.
 */
package com.zennoria.yzjapplication.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.JdPdd_New_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class JDPDD_New_AllFragment extends BaseLazyFragment implements
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {

    private HeaderRecyclerView recyclerView;
    private JdPdd_New_RecycleAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * 1-based page index sent as "page"; 1 means the list is replaced, anything higher means it is
     * appended.
     */
    private int page = 1;
    /**
     * Sent as "each", and also the threshold for showing the footer: a full page of 18 suggests
     * more data may follow.
     */
    private int pageSize = 18;
    private String categoryName = "";//分类名称

    private View floatView;
    private AdBean adBean;
    private AdBean.DataBean adDataBean;
    private List<Lock_Banner> bannerList;
    private MyAd_ViewPager adViewPager;
    private LinearLayout pointContainer, bannerLayout;
    private Space_PagerAdapter pagerAdapter;
    private ImageView[] pointViews;

    private String platformCode;//平台码
    private String listType;
    private String typeCode;
    private List<JDPDD_Bean.DataBean> goodsList = new ArrayList<>();//商品列表
    /**
     * Only onRefresh checks this flag; it is cleared by the 1.5 s timer in onRefresh or by a
     * successful response.
     */
    private boolean loading = false;
    private ArrayList<String> pic1List;
    private ArrayList<String> pic1UrlList;
    private ArrayList<String> txtList;
    //viewpager自动滚动
    private boolean paused = false;
    /**
     * Each tick moves the banner forward one page (item 2 becomes 3) unless paused, then
     * reschedules itself 6000 ms later. Removing its own callbacks first leaves at most one
     * pending copy, even when run() is also called from the onStart and showBanners starters.
     * While paused it still reschedules but does not move the pager.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                int currentItem = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    protected int getLayoutId() {
        // gson is created here because initRootView and loadGoods both parse JSON with it.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.tb_new_lay;
    }

    @Override
    protected void initRootView(View view) {
        // The arguments must be present; platformCode is later compared with equals, so a missing
        // "the_code" would throw.
        categoryName = getArguments().getString("TBCate");
        platformCode = getArguments().getString("the_code");
        typeCode = getArguments().getString("type_code");

        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recycleview);
        adapter = new JdPdd_New_RecycleAdapter(getActivity(), platformCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        // The adapter is handed the goodsList reference; a page-1 response replaces that list and
        // calls setData again.
        adapter.setData(goodsList);
        recyclerView.setAdapter(adapter);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_img_head, recyclerView, false);
        floatView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        //广告banner
        adViewPager = (MyAd_ViewPager) headView.findViewById(R.id.my_ad_viewpage);
        pointContainer = (LinearLayout) headView.findViewById(R.id.ll_tag);
        bannerLayout = (LinearLayout) headView.findViewById(R.id.lin_banner);
        pagerAdapter = new Space_PagerAdapter(getActivity());
        adViewPager.setAdapter(pagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        //添加轮播栏
        recyclerView.addHeaderView(headView);
        //添加底部显示布局
        recyclerView.addFooterView(floatView);
        // With an empty list the page is reset to 1, so the next response replaces the list
        // instead of appending to it; otherwise the next page is requested.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                if (platformCode.equals("jd")) {
                    listType = "jdlist";
                    loadGoods();
                } else {
                    listType = "pddlist";
                    loadGoods();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        swipeRefreshLayout.setDistanceToTriggerSync(300);

        // Banners come only from this cached JSON; if it is absent or blank, adDataBean stays null
        // and the banner is hidden.
        String lock_banner = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(lock_banner)) {
            adBean = gson.fromJson(lock_banner, AdBean.class);
            if (adBean != null) {
                adDataBean = adBean.getData();
            }
        }

        // An unmatched typeCode leaves bannerList null. The non-"jd" branch has no "owner" case,
        // so "owner" shows no banner there.
        if (platformCode.equals("jd")) {
            listType = "jdlist";
            loadGoods();
            if (adDataBean != null && !TextUtils.isEmpty(typeCode)) {
                switch (typeCode) {
                    case "pg":
                        bannerList = adDataBean.getJd_pg_banner();
                        break;
                    case "shot":
                        bannerList = adDataBean.getJd_hot_banner();
                        break;
                    case "good":
                        bannerList = adDataBean.getJd_star_banner();
                        break;
                    case "owner":
                        bannerList = adDataBean.getJd_self_banner();
                        break;
                }
            }
        } else {
            listType = "pddlist";
            loadGoods();
            if (adDataBean != null && !TextUtils.isEmpty(typeCode)) {
                switch (typeCode) {
                    case "pg":
                        bannerList = adDataBean.getPdd_pg_banner();
                        break;
                    case "shot":
                        bannerList = adDataBean.getPdd_hot_banner();
                        break;
                    case "good":
                        bannerList = adDataBean.getPdd_star_banner();
                        break;
                }
            }
        }

        if (bannerList != null && bannerList.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            showBanners(bannerList);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pic1List != null && pic1List.size() > 1 && autoScrollRunnable != null) {
                        autoScrollRunnable.run();
                    }
                }
            }, 3000);
    }

    @Override
    public void onDestroy() {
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
            // Clearing every pending message also drops the anonymous starter runnables posted by
            // onStart and showBanners.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds three lists that run in parallel, so index i of each refers to the same banner.
     */
    private void showBanners(List<Lock_Banner> bannerList) {
        pic1List = new ArrayList<>();
        pic1UrlList = new ArrayList<>();
        txtList = new ArrayList<>();
        for (Lock_Banner banner : bannerList) {
            pic1List.add(banner.getPic1());
            pic1UrlList.add(banner.getPic1_url());
            txtList.add(banner.getTxt1());
        }
        if (pic1List.size() > 0) {
            if (pagerAdapter != null) {
                pagerAdapter.setData(pic1List, pic1UrlList, txtList);
                pagerAdapter.notifyDataSetChanged();
            }
            // The indicators are cleared before they are rebuilt so that repeated calls never
            // stack duplicate dots.
            pointContainer.removeAllViews();
            // A single banner gets no dots and no auto-scroll; with two or more, scrolling first
            // starts after 6 s.
            if (pic1List.size() > 1) {
                createPageIndicators(pic1List.size());
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollRunnable.run();
                        }
                    }, 6000);
                }
            }
        }
    }

    private void createPageIndicators(int count) {
        // One 40×40 px dot per banner; the first starts selected, to match page 0.
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(getActivity());
            if (i == 0) {
                indicator.setImageResource(R.mipmap.page_point_selected);
            } else {
                indicator.setImageResource(R.mipmap.page_point_normal);
            }
            indicator.setPadding(10, 10, 10, 10);
            indicator.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = indicator;
            pointContainer.addView(indicator);
        }
    }
    private void loadGoods() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("each", String.valueOf(pageSize));
        map.put("sort", "0");
        map.put("cname", categoryName);
        // "special" is sent only when a type code exists; cname carries the category name passed
        // in the arguments.
        if (!TextUtils.isEmpty(typeCode)) {
            map.put("special", typeCode);
        }
        ApiClient.postWithParams("goods", listType, map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JDPDD_Bean commodityBean = gson.fromJson(response, JDPDD_Bean.class);
                    if (commodityBean.getCode() == 200) {
                        List<JDPDD_Bean.DataBean> newList = commodityBean.getData();
                        if (newList != null && newList.size() > 0) {
                            // The first page replaces the list reference so refreshed results do
                            // not accumulate on top of old ones.
                            if (page == 1) {
                                goodsList = newList;
                                adapter.setData(goodsList);
                            } else {
                                goodsList.addAll(newList);
                                // The start is computed after addAll, so it equals the old size
                                // when the adapter count tracks the list: 18 old + 18 new gives 36
                                // − 18 = 18.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - newList.size(), newList.size());
                            }
                            // A short page (fewer than 18 items) hides the footer, as do an empty
                            // page and a non-200 code.
                            if (newList.size() >= pageSize) {
                                floatView.setVisibility(View.VISIBLE);
                            } else {
                                floatView.setVisibility(View.GONE);
                            }
                        } else {
                            floatView.setVisibility(View.GONE);
                        }
                    } else {
                        floatView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                loading = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // Rolling back means the next scroll retries the same page; page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The guard ignores a second refresh while the first is running. Without a network it
        // stops the spinner at once and requests nothing.
        if (!loading) {
            loading = true;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
                return;
            }
            page = 1;
            if (platformCode.equals("jd")) {
                listType = "jdlist";
                loadGoods();
            } else {
                listType = "pddlist";
                loadGoods();
            }

            // The spinner stops after a fixed 1500 ms whether or not the response has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) {
            return;
        }
        if (pic1List == null || pic1List.size() == 0) {
            return;
        }
        // Maps the pager position onto a banner index, e.g. position 7 with 3 banners selects dot
        // 1.
        int newPos = position % pic1List.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == newPos) {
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
    public void onTouchStateChanged(boolean isPress) {
        // Pressing removes the pending tick; releasing schedules the next one 6000 ms later.
        paused = isPress;
        if (autoScrollRunnable != null) {
            if (paused) {
                handler.removeCallbacks(autoScrollRunnable);
            } else {
                handler.postDelayed(autoScrollRunnable, 6000);
            }
        }
    }
}
