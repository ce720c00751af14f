/*
 * Shows video learning in two tabs over a ViewPager. Each tab is a Video_Learning_Frag whose
 * "index" argument (0 or 1) tells it which list to show, titled from the video_learn_all and
 * video_learn_his strings. Material_PagerAdapter pairs titles and fragments by list position, and
 * the TabLayout follows the pager.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.Video_Learning_Frag;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频学习的页面
 */
public class Video_Learning_Activity extends BaseActivity {

    private Video_Learning_Activity thisActivity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UserConfig userConfig;
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        thisActivity = this;
        userConfig = UserConfig.instance();
        return R.layout.video_learning_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.view_pager);

        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.video_learn_all));
        tabs.add(getString(R.string.video_learn_his));

        List<Fragment> fragments = new ArrayList<>();
        // The count of 2 must match the two titles added above, because the adapter pairs title i
        // with fragment i; fragment 0 gets index 0 under the first title.
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);
            Video_Learning_Frag fragment = new Video_Learning_Frag();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // 初始化分页器
        if (pagerAdapter == null) {
            // On a later call the existing adapter keeps the title and fragment lists it was
            // created with, and only a refresh is requested.
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), tabs, fragments);
            // 为viewPager设置adapter
            viewPager.setAdapter(pagerAdapter);

        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // MODE_FIXED spreads the two tabs across the full width. setupWithViewPager takes the tab
        // titles from the adapter and keeps the selected tab and the current page in step.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
