/*
 * Pages a fixed list of ready-made views in a ViewPager: instantiateItem adds the view at the
 * requested position to the container and returns that view as its own key, which isViewFromObject
 * matches by identity.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPage_Meua_Adapter extends PagerAdapter {

    private List<View> pages;
    private Context context;

    public ViewPage_Meua_Adapter(Context context, List<View> pages) {

        this.context = context;
        this.pages = pages;

    }

    public void setPages(List<View> pages) {
        this.pages = pages;
    }
    @Override
    public int getCount() {
        return pages == null? 0: pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        // addView throws if the child already has a parent, so the view is detached first; this
        // lets a page be added again after an earlier instantiation.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_UNCHANGED keeps existing pages in place on notifyDataSetChanged.
        return POSITION_UNCHANGED;
    }
}
