/*
 * Shows the user's coupons in four tabs. setupTabs builds four Coupon_frag instances and gives
 * each one its position 0 to 3 under "index". It pairs them with the titles from card_0 to card_3
 * in a Material_PagerAdapter, and ties the ViewPager to the TabLayout. The back button closes the
 * screen.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.self_show.show_frag.Coupon_frag;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名: My_Coupon_Activity
 * 功 能: 我的优惠卷
 */

public class My_Coupon_Activity extends BaseActivity {
    private My_Coupon_Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.my_coupon_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.viewPage);
        setupTabs();
    }

    @Override
    protected void initData() {

    }

    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.card_0));
        titles.add(getString(R.string.card_1));
        titles.add(getString(R.string.card_2));
        titles.add(getString(R.string.card_3));
        List<Fragment> list = new ArrayList<>();
        // The loop count must match the four titles added above. The "index" argument is the only
        // thing that tells the fragments apart.
        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            Coupon_frag coupon_frag = new Coupon_frag();
            coupon_frag.setArguments(bundle);
            list.add(coupon_frag);
        }
        // The pager adapter is created on the first call. On any later call the existing adapter
        // is only notified.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, list);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Fixed mode shows all four tabs at once. setupWithViewPager links the tabs to the pages,
        // so selecting either one moves the other.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        }
    }
}
