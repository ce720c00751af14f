/*
 * Supplies one page per category to a fragment pager: each page is titled with the category name
 * and backed by a new fragment that receives that name.
 */
package com.zennoria.yzjapplication.exchange;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;

import java.util.List;

public class Excahnge_PagerAdapter extends FragmentPagerAdapter {

    private List<TBbean.DataBean> categories;

    @Override
    public CharSequence getPageTitle(int position) {
        // A null entry gets an empty title instead of throwing.
        if (categories.get(position) != null) {
            return categories.get(position).getName();
        }
        return "";
    }

    public Excahnge_PagerAdapter(FragmentManager childFragmentManager, List<TBbean.DataBean> categories) {
        super(childFragmentManager);
        // The list is kept by reference, so getCount and getItem see later changes to it.
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        TBbean.DataBean item;
        item = categories.get(position);
        Exchange_Meua_Frag fragment = new Exchange_Meua_Frag();
        Bundle bundle = new Bundle();
        // The fragment receives only the category name, under the key TBCate.
        bundle.putString("TBCate", item.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
