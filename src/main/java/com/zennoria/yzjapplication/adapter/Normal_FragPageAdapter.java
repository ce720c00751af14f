/*
 * Serves a list of ready-made fragments as ViewPager pages. The page count follows the list size,
 * and no page has a title.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Normal_FragPageAdapter extends FragmentPagerAdapter{

     /**
      * The empty list set here is replaced by the constructor argument. The caller's list is kept
      * by reference, so later changes to it reach the pager.
      */
     private List<Fragment> fragments = new ArrayList<>();

    public Normal_FragPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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

        // Returning null gives every page no title.
        return null;
    }
}
