/*
 * Shows the account screen as two fixed tabs of My_AccountFrag, each told by its "INDEX" argument
 * (0 or 1) which page it is. The first two titles are balance details and the withdrawal history.
 * An optional "index" extra picks the tab shown first, and the back button closes the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.My_AccountFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 我的账户
 */
public class My_AccountActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();
    private My_AccountActivity activity;
    private int initialIndex; // 初始化索引

    @Override
    protected int getLayoutId() {
        // Set here rather than in initViews, so it is ready before any view setup runs.
        activity = this;
        return R.layout.my_account_lay;
    }

    @Override
    protected void initViews() {
        // 获取传入的index参数
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, the first tab.
            initialIndex = intent.getIntExtra("index", 0);
        }

        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.view_pager);
        createPages();
    }

    private void createPages() {
        titles.add(getString(R.string.balance_msg));
        titles.add(getString(R.string.tixian_his));
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            My_AccountFrag fra = new My_AccountFrag();
            fra.setArguments(bundle);
            fragments.add(fra);
        }
        setupTabs(titles, fragments);
    }

    private void setupTabs(List<String> list, List<Fragment> fragments) {
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), list, fragments);
            viewPager.setAdapter(pagerAdapter);

            // 设置初始显示的tab
            viewPager.setCurrentItem(initialIndex);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are built from the pager's adapter, so this runs after it is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
