/*
 * Supplies one pager tab per brand entry, titled by the entry's name. Each page is a fresh
 * Brands_list_Frag that receives that entry's inner list as its arguments.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.BrandsBean;
import com.zennoria.yzjapplication.fragment.Brands_list_Frag;

import java.io.Serializable;
import java.util.List;

public class Brands_PagerAdapter extends FragmentPagerAdapter {

    /**
     * Supplied by the caller and kept by reference; its size sets the page count, and each
     * position indexes both title and page.
     */
    private List<BrandsBean.DataBean.ListBeanX> brands;

    public Brands_PagerAdapter(FragmentManager fm, List<BrandsBean.DataBean.ListBeanX> brands) {
        super(fm);
        this.brands=brands;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null entry gets an empty tab title instead of failing on getName.
        if (brands.get(position)!=null){
            return brands.get(position).getName();
        }else {
            return "";
        }

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // arguments are set once, at creation.
        Brands_list_Frag brandsListMainFrag=new Brands_list_Frag();
        Bundle bundle=new Bundle();
        // The cast works only if getList returns a Serializable list; otherwise it throws
        // ClassCastException. The fragment reads the list back under the "Brands" key.
        bundle.putSerializable("Brands", (Serializable) brands.get(position).getList());
        brandsListMainFrag.setArguments(bundle);
        return brandsListMainFrag;
    }

    @Override
    public int getCount() {
        return brands.size();
    }
}
