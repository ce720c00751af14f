/*
 * Pages through a fixed list of pre-built views. Each view is added to the container when the
 * pager asks for its position and removed when that page is discarded.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NoticeAdapter extends PagerAdapter{
	private List<View> views;

	public NoticeAdapter(List<View> views){
		this.views = views;	
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Index 0 puts the view first among the container's children. The view itself is returned
		// as the page key, which isViewFromObject matches by identity.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
