/*
 * Shows a coupon home screen: a banner carousel restored from cached preference JSON, a grid of
 * hot items, and a category list whose tabs stay in step with the scroll position. initRootView
 * builds the views, shows banners if the cache has any, and then loads coupons from the
 * "chengquan"/"index" endpoint. That response fills both hotList and categoryList, which the grid
 * click handler later matches by id. The carousel advances every 6000 ms through autoScrollTask on
 * the base class's handler, pauses while the pager is touched, and is cancelled in onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.OrderSearch_Activity;
import com.zennoria.yzjapplication.activity.TB_Quan_Detail;
import com.zennoria.yzjapplication.adapter.Coupon_Adapter;
import com.zennoria.yzjapplication.adapter.HotAvatarAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.TB_QuanBean;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.DensityUtil;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoCoupon_Fragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener {

    /**
     * Host activity, set in getLayoutId and used for adapters, intents and preference reads.
     */
    private Context context;
    private MyAd_ViewPager adViewPager;
    private Space_PagerAdapter pagerAdapter;
    private LinearLayout tagLayout;
    //轮播的图片列表
    private List<String> bannerPics;
    //存放轮播点的指示圆点view
    private ImageView[] pointViews;
    //是否处于触摸状态
    private boolean touching = false;
    /**
     * Index-aligned with bannerPics: entry i of each list comes from the same Lock_Banner.
     */
    private ArrayList<String> bannerUrls;
    private ArrayList<String> bannerTexts;
    private LinearLayout hotLayout;
    private MyGridview hotGridView;
    private HotAvatarAdapter hotAdapter;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    /**
     * True while a scroll was started by a tab tap, so the scroll listener does not move the tab
     * indicator during that programmatic scroll.
     */
    private boolean tabScrolling;
    private Coupon_Adapter couponAdapter;
    /**
     * Filled by the coupon response and read by the grid click handler, so clicks before the
     * response arrives do nothing.
     */
    private List<TB_QuanBean.DataBean.HotBean> hotList;
    private List<TB_QuanBean.DataBean.ListBeanX> categoryList;
    //appbar
    private AppBarLayout appBar;
    private Gson gson;

    /**
     * Besides returning the layout, caches the activity as context and creates the Gson that every
     * later parse in this class uses.
     */
    @Override
    protected int getLayoutId() {
        context = getActivity();
        gson = new Gson();
        return R.layout.tao_coupon_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        // Sizes a spacer view to the status bar height so the content starts below the status bar.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        TextView search = rootView.findViewById(R.id.card_list);
        search.setOnClickListener(this);
        appBar = rootView.findViewById(R.id.appbar);
        adViewPager = rootView.findViewById(R.id.my_ad_viewpage);
        tagLayout = rootView.findViewById(R.id.ll_tag);
        pagerAdapter = new Space_PagerAdapter(context);
        //设置广告适配器
        adViewPager.setAdapter(pagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        // Banner data comes only from the cached "MAIN_LOGO" JSON; an empty value or a missing
        // tq365 list leaves the carousel without pages or dots.
        String logoJson = (String) PreferenceUtils.getPreference(context, "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(logoJson)) {
            AdBean bean = gson.fromJson(logoJson, AdBean.class);
            if (bean != null) {
                AdBean.DataBean data = bean.getData();
                if (data != null) {
                    List<Lock_Banner> tq365 = data.getTq365();
                    if (tq365 != null && tq365.size() > 0) {
                        showBanners(tq365);
                    }
                }
            }
        }

        hotLayout = rootView.findViewById(R.id.lin_hot);
        hotGridView = rootView.findViewById(R.id.hot_gridview);
        hotAdapter=new HotAvatarAdapter(context);
        hotGridView.setAdapter(hotAdapter);
        // Opens the detail screen with the tapped hot item and the category whose id equals the
        // item's parent id; if no category matches, or the lists are not loaded yet, the tap is
        // ignored.
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(hotList!=null&&hotList.size()>0){
                    TB_QuanBean.DataBean.HotBean goodsBean = hotList.get(position);
                    if(goodsBean!=null){
                        String parentId = goodsBean.getParent_id();
                        if(!TextUtils.isEmpty(parentId)&&categoryList!=null&&categoryList.size()>0){
                            for(TB_QuanBean.DataBean.ListBeanX categoryBean:categoryList){
                                if(!TextUtils.isEmpty(categoryBean.getId())&&categoryBean.getId().equals(parentId)){
                                    startActivity(new Intent(context, TB_Quan_Detail.class)
                                            .putExtra("goodsBean",goodsBean)
                                            .putExtra("goodsBean_list",categoryBean));
                                    return;
                                }
                            }
                        }
                    }
                }

            }
        });
        tabLayout = rootView.findViewById(R.id.tabs_lay);

        recyclerView = rootView.findViewById(R.id.reclycleview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusableInTouchMode(false);
        couponAdapter = new Coupon_Adapter(context);
        recyclerView.setAdapter(couponAdapter);
        // Runs last, after every view and adapter that the response callback touches has been
        // assigned.
        loadCoupons();
    }

    /**
     * Failures and non-200 codes are ignored, so the hot section and tabs keep their layout
     * defaults; a JSONException is only printed.
     */
    private void loadCoupons() {
        ApiClient.postWithDefaults("chengquan", "index", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        TB_QuanBean tbQuanBean = gson.fromJson(json, TB_QuanBean.class);
                        TB_QuanBean.DataBean data = tbQuanBean.getData();
                        if(data!=null){
                            hotList = data.getHot();
                            // An empty or missing hot list hides the whole hot section rather than
                            // showing an empty grid.
                            if(hotList!=null&&hotList.size()>0){
                                hotLayout.setVisibility(View.VISIBLE);
                                hotAdapter.setData(hotList);
                                hotAdapter.notifyDataSetChanged();
                            }else{
                                hotLayout.setVisibility(View.GONE);
                            }
                            categoryList = data.getList();
                            if(categoryList!=null&&categoryList.size()>0){
                                showCategories(categoryList);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Adds one tab per category in list order and gives the same list to the coupon adapter, so
     * tab index i is treated as recycler position i.
     */
    private void showCategories(List<TB_QuanBean.DataBean.ListBeanX> list) {
        for(TB_QuanBean.DataBean.ListBeanX categoryBean:list){
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categoryBean.getName());
            tabLayout.addTab(tab);
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The tab-driven scroll counts as finished only when scrolling stops, which
                // re-enables syncing the tab from the list.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    tabScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!tabScrolling){
                    // For user scrolls, moves the tab indicator to the first visible item without
                    // firing a tab selection.
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    tabLayout.setScrollPosition(firstVisibleItemPosition, 0f, true);
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Called with false, which sets the app bar offset so only 43dp of it stays
                // visible before the list scrolls.
                setAppBarCollapsed(false);
                tabScrolling = true;
                int position = tab.getPosition();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // A target outside the visible range is brought in with smoothScrollToPosition; a
                // visible target is scrolled up by its child's top instead, which aligns it with
                // the list's top edge.
                if (position > lastItem) {
                    recyclerView.smoothScrollToPosition(position);
                } else if (position < firstItem) {
                    recyclerView.smoothScrollToPosition(position);
                } else {
                    // Children are indexed from the first visible item, e.g. firstItem 2 and
                    // position 4 give child index 2.
                    int top = recyclerView.getChildAt(position - firstItem).getTop();
                    recyclerView.smoothScrollBy(0, top);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab repeats the scroll, so tapping the current tab after scrolling
                // away jumps back to it.
                onTabSelected(tab);
            }
        });
        couponAdapter.setData(list);
        couponAdapter.notifyDataSetChanged();
    }
    /**
     * Works only when the app bar uses AppBarLayout.Behavior; any other behavior leaves it
     * unchanged.
     */
    public void setAppBarCollapsed(boolean collapsed) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar
                .getLayoutParams();

        CoordinatorLayout.Behavior behaviour = layoutParams.getBehavior();
        if (behaviour instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehaviour = (AppBarLayout.Behavior) behaviour;
            if(collapsed){
                appBarLayoutBehaviour.setTopAndBottomOffset(0);
            }else{
                // The offset is minus the bar height less 43dp, e.g. a 300px bar at density 2
                // gives -(300 - 86) = -214px.
                appBarLayoutBehaviour.setTopAndBottomOffset(-(appBar.getHeight() - DensityUtil.dip2px(context,43)));
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dots exist only when more than one banner was shown, so a single banner or no banners
        // skips indicator updates.
        if (pointViews == null)
            return;
        if (bannerPics == null || bannerPics.size() == 0) {
            return;
        }
        //根据手指滑动的下标设置点的状态
        position = position % bannerPics.size();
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

    /**
     * 控制viewpager滑动
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!touching) {
                int item = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(item + 1, true);
            }
            //去掉之前的轮播消息
            handler.removeCallbacks(this);
            //发布新的轮播消息
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onTouchStateChanged(boolean isTouching) {
        touching = isTouching;
        if (autoScrollTask != null) {
            if (touching) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                //发布新的轮播消息
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    /**
     * Rebuilds the three parallel lists from the banners and resets the dot container; auto-scroll
     * and dots are added only when there is more than one picture.
     */
    private void showBanners(List<Lock_Banner> list) {
        bannerPics = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        bannerTexts = new ArrayList<>();
        for (Lock_Banner b : list) {
            bannerPics.add(b.getPic1());
            bannerUrls.add(b.getPic1_url());
            bannerTexts.add(b.getTxt1());
        }
        if (bannerPics.size() > 0) {
            if (pagerAdapter != null) {
                pagerAdapter.setData(bannerPics, bannerUrls, bannerTexts);
                pagerAdapter.notifyDataSetChanged();
            }
            tagLayout.removeAllViews();
            //大于1张图就需要滚动
            if (bannerPics.size() > 1) {
                addPointViews(bannerPics.size());
                if (handler != null) {
                    handler.postDelayed(autoScrollTask, 6000);
                }
            }
        }
    }

    /**
     * Creates one 40x40 dot per banner with the first marked selected, matching the pager's
     * initial page.
     */
    private void addPointViews(int size) {
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            //创建指示圆点ImageView
            ImageView imageView = new ImageView(context);
            //第一个点被选中
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            //为pointViews赋值
            pointViews[i] = imageView;
            //将指示原点添加到容器中
            tagLayout.addView(pointViews[i]);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending carousel step so it cannot run against the pager after the fragment
        // is destroyed.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_list) {
            startActivity(new Intent(context, OrderSearch_Activity.class));
        }
    }
}
