/*
 * Serves a caller-supplied fragment list to a pager, one page per fragment, with no tab titles.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 用户信用卡 管理
 */

public class Card_Manager_Adapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public Card_Manager_Adapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }



    @Override
    public int getCount() {
        // A null list gives zero pages rather than a NullPointerException.
        return fragments ==null?0: fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null titles leave any attached tab strip without text for these pages.
        return null;
    }
}
