/*
 * Shows a two-tab screen that pairs an All_AD_ListFrag page and an Add_AD_Frag page, plus a back
 * button that finishes the activity. initViews finds the tab layout and pager and calls setupTabs.
 * setupTabs builds matching title and fragment lists and hands them to setupViewPager, which binds
 * them through a Material_PagerAdapter and then links the tabs to the pager.
 */
package com.zennoria.yzjapplication.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.Add_AD_Frag;
import com.zennoria.yzjapplication.fragment.All_AD_ListFrag;

import java.util.ArrayList;
import java.util.List;

public class SJ_AdManager_Activity extends BaseActivity {

    private SJ_AdManager_Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_ad_manager;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.view_pager);

        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);

        setupTabs();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void setupTabs() {
        // Titles and fragments are paired by index, so both lists must keep the same order and
        // length.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.sj_ad_list));
        tabTitles.add(getString(R.string.sj_ad_add));

        List<Fragment> fragments = new ArrayList<>();
        All_AD_ListFrag adListFragment = new All_AD_ListFrag();
        Add_AD_Frag addAdFragment = new Add_AD_Frag();
        fragments.add(adListFragment);
        fragments.add(addAdFragment);

        setupViewPager(tabTitles, fragments);
    }

    private void setupViewPager(List<String> tabTitles, List<Fragment> fragments) {
        // The adapter is created only on the first call. A later call just notifies it and does
        // not pass in the new lists.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // MODE_FIXED spreads both tabs across the width instead of scrolling. setupWithViewPager
        // builds the tabs from the adapter's page titles and keeps tab and page selection in step.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }
}
