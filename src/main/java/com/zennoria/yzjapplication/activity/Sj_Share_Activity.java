/*
 * Shows three share methods as pages of a ViewPager with fixed-width tabs. initViews builds the
 * titles before calling createPages, because the adapter takes both lists and pairs each title
 * with the fragment at the same index.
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
import com.zennoria.yzjapplication.fragment.Share_Fra_no;
import com.zennoria.yzjapplication.fragment.Share_Fra_pic;
import com.zennoria.yzjapplication.fragment.Share_Fra_txt;

import java.util.ArrayList;
import java.util.List;

/**
 * 多方式分享页面
 */

public class Sj_Share_Activity extends BaseActivity {

    private Sj_Share_Activity activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_share_lay;
    }

    @Override
    protected void initViews() {
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.get_record_tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        titles = new ArrayList<>();
        // Each title has two lines. The order here must match the order in which fragments are
        // added in createPages.
        titles.add("方式一\n"+"分享注册页面");
        titles.add("方式二\n"+"分享海报图");
        titles.add("方式三\n"+"分享文案");
        createPages();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    private void createPages() {
        Share_Fra_txt share_fra_txt = new Share_Fra_txt();
        Share_Fra_pic share_fra_txt1 = new Share_Fra_pic();
        Share_Fra_no share_fra_txt2 = new Share_Fra_no();
        // These are added in the order Share_Fra_txt, Share_Fra_pic, Share_Fra_no, which pairs
        // them with titles 0, 1 and 2.
        fragments.add(share_fra_txt);
        fragments.add(share_fra_txt1);
        fragments.add(share_fra_txt2);
        // Three fragments were just added, so this branch is always taken.
        if (fragments.size() > 0) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
            // Called after setAdapter, so the tabs take their labels from the adapter's titles.
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
