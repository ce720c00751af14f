/*
 * Shows a three-tab pager of Sj_Comment_Manager_Frag pages. The first page gets no arguments, the
 * second gets "code" "1" and the third "code" "0", with tab titles from the pay_1, comment_1 and
 * comment_2 strings in that order. The back icon closes the screen.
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
import com.zennoria.yzjapplication.fragment.Sj_Comment_Manager_Frag;

import java.util.ArrayList;
import java.util.List;

// 商家评论管理
public class Sj_Comment_Manager_Activity extends BaseActivity {
    private Sj_Comment_Manager_Activity activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.comment_manager_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack =getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.all_found_page);
        setupTabs();
    }

    /**
     * Titles and fragments are matched by index, so both lists have to stay in the same order and
     * the same length.
     */
    private void setupTabs() {
        List<String> mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.pay_1));
        mTitles.add(getString(R.string.comment_1));
        mTitles.add(getString(R.string.comment_2));
        List<Fragment> mFragments = new ArrayList<>();
        Sj_Comment_Manager_Frag comment_all = new Sj_Comment_Manager_Frag();
        Sj_Comment_Manager_Frag comment_y = new Sj_Comment_Manager_Frag();
        Bundle ybundle = new Bundle();
        ybundle.putString("code", "1");
        comment_y.setArguments(ybundle);
        Sj_Comment_Manager_Frag comment_n = new Sj_Comment_Manager_Frag();
        Bundle nbundle = new Bundle();
        nbundle.putString("code", "0");
        comment_n.setArguments(nbundle);
        mFragments.add(comment_all);
        mFragments.add(comment_y);
        mFragments.add(comment_n);
        // Only the first call creates the adapter from these lists. If pagerAdapter already
        // exists, the lists built here are not passed to it and only a refresh is requested.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the tab
        // selection in step with page swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back://返回
                finish();
                break;

            default:
                break;
        }
    }
}
