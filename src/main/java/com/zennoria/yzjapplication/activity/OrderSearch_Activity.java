/*
 * Builds a tab strip over a ViewPager whose page count and titles come from the card_order_tabs
 * string array. Each page is an Order_Card_Fragment told its position through the "index"
 * argument.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.Order_Card_Fragment;

/**
 * The coupon cards the user bought (chengquan/ordersearch): one Order_Card_Fragment per status,
 * 0 unused, 1 used, 2 expired.
 */
public class OrderSearch_Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.order_search_lay;
    }

    @Override
    protected void initViews() {
        getView(R.id.img_back).setOnClickListener(this);
        ((android.widget.TextView) getView(R.id.tx_title)).setText(R.string.card_orders_title);
        // Declared final so the anonymous adapter can read it; its length fixes the page count, so
        // the array must list the statuses in the order 0, 1, 2.
        final String[] titles = getResources().getStringArray(R.array.card_order_tabs);
        ViewPager pager = getView(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager does not
                // already hold that page's fragment, so each page's argument is set once.
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                Order_Card_Fragment fragment = new Order_Card_Fragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) getView(R.id.tabs_lay)).setupWithViewPager(pager);
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) finish();
    }
}
