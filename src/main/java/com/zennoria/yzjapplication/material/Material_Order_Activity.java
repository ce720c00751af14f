/*
 * Shows orders as four tabs backed by a ViewPager. Each page is a Material_Order_frag that
 * receives its position, 0 to 3, as the "index" argument, and the four tab titles come from string
 * resources in the same order. The TabLayout is linked to the pager in fixed mode so the tabs
 * share the width evenly.
 */
package com.zennoria.yzjapplication.material;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Material_Order_Activity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Material_PagerAdapter pagerAdapter;
    private Material_Order_Activity activity;

    @Override
    protected int getLayoutId() {
        activity = Material_Order_Activity.this;
        return R.layout.material_order_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.viewPage);
        setupTabs();
    }

    @Override
    protected void initData() {


    }


    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: {
                finish();
                break;
            }
        }
    }

    /**
     * Titles and fragments are built in the same order, so title i labels the fragment created
     * with index i. The adapter is created only on the first call; a later call only notifies the
     * existing one.
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.pay_1));
        titles.add(getString(R.string.pay_2));
        titles.add(getString(R.string.dh_2));
        titles.add(getString(R.string.dh_3));
        List<Fragment> fragLis = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);

            Material_Order_frag madeFag = new Material_Order_frag();
            madeFag.setArguments(bundle);
            fragLis.add(madeFag);
        }

        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragLis);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        //设置固定模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPager);
    }

}
