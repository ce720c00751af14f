/*
 * Serves fragments from a list and loops through them endlessly once there are four or more; below
 * four, the count and positions are the list's own.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragemtAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {// assume fragemnts not null
        if (fragments.size() < 4) {
            return fragments.get(position);
        }
        // For example, with 5 fragments, position 12 returns index 2.
        return fragments.get(position % fragments.size());
    }
    @Override
    public int getCount() {
        if (fragments.size() < 4)
            return fragments.size();
        // The huge count is what lets the modulo in getItem wrap around.
        return Integer.MAX_VALUE;
    }

    protected MyFragemtAdapter() {
        super(null);
    }

}
