/*
 * Shows the material screen: a banner carousel built from ad JSON cached in preferences, above a
 * three-tab pager of tag fragments. The tab row appears twice, once inline and once as a header,
 * and both rows are bound to the same pager. initRootView wires every view, loads the banners and
 * then sets up the pager, while both tab rows write the tapped position into selectedTab.
 * Scrolling to the bottom sends a broadcast whose action is that position. Pull-to-refresh reloads
 * the banners and later broadcasts "All_Update". The refreshing and loadingMore flags are cleared
 * by delayed runnables on the inherited handler, so neither action repeats within 1500 ms.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.adapter.MyTestFragemtAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CustomViewPager;
import com.zennoria.yzjapplication.custom.MyScrollView;
import com.zennoria.yzjapplication.custom.RoundImageFragment;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.custom.VpSwipeRefreshLayout;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**---素材---**/
public class Material_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    //全局
    private UserConfig userConfig;
    private Gson gson;

    //所有分类需要的控件
    private CustomViewPager allFoundPager;//全部分类的滚动视图，包含标签及内容界面
    private Material_PagerAdapter pagerAdapter;
    private TabLayout tabLayout; //所有分类界面的标签页
    private VpSwipeRefreshLayout swipeLayout;

    //广告分类需要的控件
    private ViewPager adViewPager;
    private ViewPagerIndicator indicator;
    /**
     * Counts the banners added in the current build. addBanners resets it to 0, and
     * addBannerFragment configures the carousel once it reaches the expected count.
     */
    private int adCount;
    private List<Fragment> adFragments = new ArrayList<>();
    private MyTestFragemtAdapter adAdapter;

    //素材
    private List<String> tagTitles = new ArrayList<>();
    private MyScrollView scrollView;
    /**
     * Set while a pull-to-refresh is in progress, so a second onRefresh call returns at once. It
     * is cleared when the network check fails or after the 1500 ms delay.
     */
    private boolean refreshing = false;
    /**
     * Set when a bottom-reached broadcast is sent and cleared 1500 ms later. Repeated ACTION_MOVE
     * events at the bottom therefore send at most one broadcast per interval.
     */
    private boolean loadingMore = false;
    private List<Fragment> tagFragments = new ArrayList<>();
    private TabLayout headTabLayout;//悬浮在上的tab
    /**
     * Position of the last tab selected in either tab row, starting at 0. It becomes the action
     * string of the bottom-reached broadcast.
     */
    private int selectedTab;
    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();

        View view_top = rootView.findViewById(R.id.view_top);
        // Sizes the top spacer to the status bar height, so the content starts below the status
        // bar.
        LinearLayout.LayoutParams params_top = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        view_top.setLayoutParams(params_top);
        tabLayout = (TabLayout)rootView.findViewById(R.id.tabs_lay);
        headTabLayout = (TabLayout)rootView.findViewById(R.id.head);
        allFoundPager = (CustomViewPager) rootView.findViewById(R.id.all_found_page);
        allFoundPager.setPagingEnabled(true);
        adViewPager = (ViewPager)rootView.findViewById(R.id.ad_viewpage);
        indicator = (ViewPagerIndicator)rootView.findViewById(R.id.indicator_line);
        scrollView = (MyScrollView)rootView.findViewById(R.id.scroll_view);

        LinearLayout tabslay = (LinearLayout)rootView.findViewById(R.id.tabs_lay_lin);
        scrollView.setFloatView(tabslay);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int scrollY = scrollView.getScrollY();
                        int height = scrollView.getChildAt(0).getMeasuredHeight();
                        // Bottom test: the child's full height is at most the scroll offset plus
                        // the visible height. For example, with a 2000 px child and an 800 px
                        // view, this is true once getScrollY reaches 1200.
                        if ((height <= scrollView.getScrollY() + scrollView.getHeight())
                                && !loadingMore) {
                            loadingMore = true;
                            sendTabBroadcast();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingMore = false;
                                }
                            }, 1500);

                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });

        swipeLayout = (VpSwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        // A refresh fires only after a pull of 300 pixels.
        swipeLayout.setDistanceToTriggerSync(300);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab e) {
                // Both rows follow the same pager, so whichever row reports a selection keeps
                // selectedTab in step.
                selectedTab=e.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }
        });
        headTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab e) {
                selectedTab=e.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }
        });
        //广告
        loadAd();

        //素材标签
        tagTitles.add(getResources().getString(R.string.matercial_tag1));
        tagTitles.add(getResources().getString(R.string.matercial_tag2));
        tagTitles.add(getResources().getString(R.string.matercial_tag3));
        // The list is replaced rather than appended to, so the three tag fragments below are its
        // only entries.
        tagFragments = new ArrayList<>();
        Material_tag1 tag1=new Material_tag1();
        Material_tag2 tag2=new Material_tag2();
        Material_tag3 tag3=new Material_tag3();
        tagFragments.add(tag1);
        tagFragments.add(tag2);
        tagFragments.add(tag3);

        if(tagFragments.size() > 0){
            setupPager(tagTitles, tagFragments);
        }

    }



    @Override
    protected int getLayoutId() {
        return R.layout.material_newfrag;
    }



    @Override
    public void onResume() {
        super.onResume();

    }
    private void loadAd(){
        // Banner JSON comes from the preference stored under "MAIN_LOGO". When nothing is stored,
        // the empty default skips the build and leaves the carousel as it was.
        String adJson = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(adJson)) {
            AdBean ad = gson.fromJson(adJson, AdBean.class);
            if (ad != null) {
                AdBean.DataBean data = ad.getData();
                if (data != null) {
                    List<AdBean.DataBean.MaterialBannerBean> allAd = data.getMaterial_banner();
                    // Only a non-empty material_banner list replaces the current banners.
                    if(allAd != null && allAd.size() > 0)addBanners(allAd);
                }
            }
        }
    }
    private void addBanners(List<AdBean.DataBean.MaterialBannerBean> allAd){
        // Clearing first keeps a refresh from stacking a second set of banner pages onto the
        // first.
        adFragments.clear();
        adCount = 0;
        for (int i = 0; i < allAd.size(); i++) {
            AdBean.DataBean.MaterialBannerBean ad = allAd.get(i);
            if(ad == null)continue;
            // Each non-null entry becomes one page. allAd.size() is passed as the count at which
            // the carousel gets configured.
            addBannerFragment(ad.getPic1(),allAd.size(),ad.getPic1_url(),ad.getTxt1());
        }
    }
    private void addBannerFragment(String imgUrl, int count, String url, String msg){
        adCount ++ ;
        // Each banner gets a new fragment whose arguments carry the picture, link and link text
        // under "img_url", "link_url" and "link_name".
        RoundImageFragment adFragment = new RoundImageFragment();
        if(!adFragments.contains(adFragment)){
            Bundle bundle = new Bundle();
            bundle.putString("img_url",imgUrl);
            bundle.putString("link_url",url);
            bundle.putString("link_name", msg);
            adFragment.setArguments(bundle);
            adFragments.add(adFragment);
        }
        // Setup runs only when the last expected banner arrives. With 3 banners, the first two
        // calls only add pages and the third configures the pager. The adapter is created once and
        // only notified on later builds.
        if(adCount == count ){
            adViewPager.setClipChildren(false);
            // clipChildren false lets neighbouring pages draw outside the pager bounds. Two pages
            // on each side are kept ready.
            adViewPager.setOffscreenPageLimit(2);
            if(adAdapter == null) {
                adAdapter = new MyTestFragemtAdapter(getChildFragmentManager(), adFragments);
                adViewPager.setAdapter(adAdapter);
            }
            else adAdapter.notifyDataSetChanged();
            indicator.setViewPager(adViewPager);
            indicator.setIntervalTime(6000);
        }
    }

    private void setupPager(List<String> titles, List<Fragment> fragments){

        // The adapter is built on the first call only; later calls just notify it of changes.
        if(pagerAdapter == null){
            pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(), titles, fragments);
            allFoundPager.setAdapter(pagerAdapter);
            allFoundPager.setOffscreenPageLimit(0);
        }
        else pagerAdapter.notifyDataSetChanged();
        if (tabLayout != null&&headTabLayout!=null) {
            // The tabs share the width evenly and do not scroll.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            headTabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Both rows take their tabs from allFoundPager, so they show the same titles, and a
            // tap in either row moves the pager.
            tabLayout.setupWithViewPager(allFoundPager);
            headTabLayout.setupWithViewPager(allFoundPager);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onRefresh() {
        // A refresh already running makes this call return without doing anything.
        if(!refreshing){
            refreshing = true;
        } else return;
        // Without a network connection, the spinner stops at once and nothing reloads.
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            swipeLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // Banners are rebuilt from the cached JSON right away. The spinner stops and the update
        // broadcast goes out 1500 ms later.
        loadAd();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                sendUpdateBroadcast();
            }
        }, 1500);
    }
    private void sendTabBroadcast()
    {
        Intent intent =new Intent();
        // The action is the tab index as text, for example "1" when the second tab is selected.
        intent.setAction(String.valueOf(selectedTab));
        getActivity().sendBroadcast(intent);
    }
    private void sendUpdateBroadcast()
    {
        Intent intent =new Intent();
        // A fixed action string, unlike the per-tab action used by sendTabBroadcast.
        intent.setAction("All_Update");
        getActivity().sendBroadcast(intent);
    }



}
