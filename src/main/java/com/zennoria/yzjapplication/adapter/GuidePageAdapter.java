/*
 * Pages through a fixed list of ready-built views, with no fragments. instantiateItem returns the
 * view itself as the page key, and isViewFromObject then compares by identity.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GuidePageAdapter extends PagerAdapter {
    /**
     * The views are reused for the adapter's lifetime; each one can be in the container only once
     * at a time.
     */
    private ArrayList<View> pages = null;

    public GuidePageAdapter(ArrayList<View> pages) {
        super();
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (pages != null) {
            return pages.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // The view itself is the key object ViewPager passes back to destroyItem and
        // isViewFromObject.
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity check works because instantiateItem returns the very view it added.
        return arg0 == arg1;
    }

}
