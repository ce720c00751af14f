/*
 * Presents a list of fragments as ViewPager pages in list order. FragmentPagerAdapter keeps
 * created fragments in memory, and the count follows the list's current size.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	
	

	public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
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

}
