/*
 * Serves a fixed list of fragments with titles kept in a separate list at the same index. setTitle
 * can rename one tab at runtime and refreshes the pager.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class Material_PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title gives an empty string, but the titles list must reach every fragment index.
        if (titles.get(position) != null) {
            return titles.get(position);
        }
        return "";
    }

    /**
     * An index outside the titles list is ignored. Otherwise the caller's list is changed in place
     * and notifyDataSetChanged makes attached tabs read the new title.
     */
    public void setTitle(int i, String title) {
        if (i >= 0 && i < titles.size()) {
            titles.set(i, title);
            notifyDataSetChanged();
        }
    }

    public Material_PagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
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
