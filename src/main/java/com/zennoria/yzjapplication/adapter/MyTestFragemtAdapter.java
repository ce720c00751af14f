/*
 * Hands out fragments from the caller's list by position, and the page count is that list's size.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyTestFragemtAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments ;
    public MyTestFragemtAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the caller's reference. Adding to that list changes the count the pager sees after
        // the next notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
