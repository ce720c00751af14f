/*
 * Serves pages for a pager straight from a fragment list passed in by the caller, with no page
 * titles.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class List_PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public List_PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Replaces the empty default list with the caller's own reference, so the page count
        // follows that list's size.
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

    @Override
    public CharSequence getPageTitle(int position) {
        // No page supplies a title, because null is returned for every position.
        return null;
    }
}
