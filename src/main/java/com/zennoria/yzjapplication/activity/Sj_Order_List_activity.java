/*
 * Builds a four-tab order screen. setupTabs pairs four string-resource titles with four
 * Goods_Pay_Order_QB fragments that differ only in their "code" argument. It hands both lists to a
 * Material_PagerAdapter on the ViewPager and binds the TabLayout to that pager. The back image
 * closes the activity.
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
import com.zennoria.yzjapplication.fragment.Goods_Pay_Order_QB;

import java.util.ArrayList;
import java.util.List;

public class Sj_Order_List_activity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.sj_order_list_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.all_found_page);

        setupTabs();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private void setupTabs() {
        // Titles and fragments are matched by index, so the titles pay_1, pay_2, pay_4, pay_3 line
        // up with the codes "0", "1", "3", "2". Reordering one list without the other pairs titles
        // with the wrong pages.
        List<String> title = new ArrayList<>();

        title.add(getString(R.string.pay_1));
        title.add(getString(R.string.pay_2));
        title.add(getString(R.string.pay_4));
        title.add(getString(R.string.pay_3));

        List<Fragment> fragmentList = new ArrayList<>();

        Goods_Pay_Order_QB fragment = new Goods_Pay_Order_QB();
        Bundle bundle = new Bundle();
        bundle.putString("code","0");
        fragment.setArguments(bundle);

        Goods_Pay_Order_QB fragment2 = new Goods_Pay_Order_QB();
        Bundle bundle2 = new Bundle();
        bundle2.putString("code","1");
        fragment2.setArguments(bundle2);

        Goods_Pay_Order_QB fragment3 = new Goods_Pay_Order_QB();
        Bundle bundle3 = new Bundle();
        bundle3.putString("code","3");
        fragment3.setArguments(bundle3);

        Goods_Pay_Order_QB fragment4 = new Goods_Pay_Order_QB();
        Bundle bundle4 = new Bundle();
        bundle4.putString("code","2");
        fragment4.setArguments(bundle4);

        fragmentList.add(fragment);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);

        // initViews is the only caller, so the adapter is created once. On any later call the
        // existing adapter is only notified and keeps its original lists, and the fragments built
        // above go unused.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), title, fragmentList);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        // Runs after setAdapter because setupWithViewPager builds its tabs from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
