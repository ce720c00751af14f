/*
 * Shows orders in five tabs. Each tab is a Shop_Order_frag told its position through an "index"
 * argument, paged by a ViewPager and labelled by a fixed-mode TabLayout.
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
import com.zennoria.yzjapplication.self_show.show_frag.Shop_Order_frag;

import java.util.ArrayList;
import java.util.List;

public class Show_Order_Activity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private Show_Order_Activity activity;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.shop_order_lay;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.viewPage);

        setupTabs();
    }

    // 初始化订单标签页
    private void setupTabs() {

        // Titles are in the same order as the fragments built below, so tab i shows the fragment
        // created with index i.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.pay_1));
        tabTitles.add(getString(R.string.pay_2));
        tabTitles.add(getString(R.string.dh_2));
        tabTitles.add(getString(R.string.dh_3));
        tabTitles.add(getString(R.string.pay_3));

        List<Fragment> fragments = new ArrayList<>();
        // The count 5 has to match the number of titles above; each fragment gets its own Bundle
        // holding its 0-based index.
        for (int i = 0; i < 5; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            Shop_Order_frag listTabFrag = new Shop_Order_frag();
            listTabFrag.setArguments(bundle);
            fragments.add(listTabFrag);
        }

        // Only the first call creates and attaches the adapter; a later call only asks the
        // existing one to refresh.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        // MODE_FIXED keeps all five tabs on screen together instead of letting the strip scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are filled from the pager's adapter, which is why the adapter is attached before
        // this call.
        tabLayout.setupWithViewPager(viewPager);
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

    @Override
    protected void initListeners() {
    }


}
