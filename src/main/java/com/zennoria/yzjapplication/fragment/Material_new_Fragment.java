/*
 * Shows a banner carousel built from ad JSON cached in preferences, above a three-tab pager of tag
 * fragments with a single tab row. initRootView finds the views and records tab selections in
 * selectedTab. It then loads the banners and builds the pager, in that order. Banner loading runs
 * through loadAd, addBanners and addBannerFragment. addBanners counts the non-null banners first,
 * so the carousel is configured right after the last real one.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.adapter.MyTestFragemtAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.RoundImageFragment;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**---素材---**/
public class Material_new_Fragment extends BaseLazyFragment implements View.OnClickListener{

    //全局
    private UserConfig userConfig;
    private Gson gson;

    //所有分类需要的控件
    private ViewPager pager;
    private Material_PagerAdapter pagerAdapter;
    private TabLayout tabLayout; //所有分类界面的标签页

    //广告分类需要的控件
    private ViewPager adViewPager;
    private ViewPagerIndicator indicator;
    private int adCount;
    private List<Fragment> adFragments = new ArrayList<>();
    private MyTestFragemtAdapter adAdapter;

    //素材
    private List<String> tagTitles = new ArrayList<>();
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private List<Fragment> tagFragments = new ArrayList<>();

    /**
     * Position of the last tab selected in the single tab row, starting at 0.
     */
    private int selectedTab;
    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();

        // The one tab row here is the view with id head.
        tabLayout = (TabLayout)rootView.findViewById(R.id.head);

        pager = (ViewPager) rootView.findViewById(R.id.all_found_page);

        adViewPager = (ViewPager)rootView.findViewById(R.id.ad_viewpage);
        indicator = (ViewPagerIndicator)rootView.findViewById(R.id.indicator_line);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        return R.layout.material_frag;
    }



    @Override
    public void onResume() {
        super.onResume();

    }
    private void loadAd(){
        // Banner JSON is read from the "MAIN_LOGO" preference. When nothing is stored, the empty
        // default skips the build and leaves the carousel unchanged.
        String adJson = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(adJson)) {
            AdBean ad = gson.fromJson(adJson, AdBean.class);
            if (ad != null) {
                AdBean.DataBean data = ad.getData();
                if (data != null) {
                    List<AdBean.DataBean.MaterialBannerBean> allAd = data.getMaterial_banner();
                    if(allAd != null && allAd.size() > 0)addBanners(allAd);
                }
            }
        }
    }
    private void addBanners(List<AdBean.DataBean.MaterialBannerBean> allAd){
        // Clearing first means a rebuild replaces the earlier banner pages instead of adding to
        // them.
        adFragments.clear();
        adCount = 0;
        int count = 0;
        // Null entries are counted out first, so the count matches the pages that will be made.
        // For example, [A, null, B] gives count 2, and the second real banner triggers the pager
        // setup.
        for (AdBean.DataBean.MaterialBannerBean b : allAd) if (b != null) count++;
        for (int i = 0; i < allAd.size(); i++) {
            AdBean.DataBean.MaterialBannerBean ad = allAd.get(i);
            if(ad == null)continue;
            addBannerFragment(ad.getPic1(),count,ad.getPic1_url(),ad.getTxt1());
        }
    }
    private void addBannerFragment(String imgUrl, int count, String url, String msg){
        adCount ++ ;
        // A new fragment is made per banner, with its picture, link and text passed as arguments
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
        // The pager is configured only once adCount equals the number of banners. The adapter is
        // created the first time and only notified on later builds.
        if(adCount == count ){
            // clipChildren false lets neighbouring pages draw outside the pager bounds. Two pages
            // on each side are kept ready.
            adViewPager.setClipChildren(false);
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

        // The adapter is created on the first call only; later calls just notify it of changes.
        if(pagerAdapter == null){
            pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(), titles, fragments);
            pager.setAdapter(pagerAdapter);
            pager.setOffscreenPageLimit(0);
        }
        else pagerAdapter.notifyDataSetChanged();
        if (tabLayout != null) {
            // The tabs share the width evenly and do not scroll.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // The tab row takes its tabs and titles from the pager adapter, and a tap on a tab
            // moves the pager to that page.
            tabLayout.setupWithViewPager(pager);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }


}
