/*
 * Builds one Shop_Meua_Frag page per shop category and hands it the category id under the argument
 * key "TBCate". Page titles are category names, with "" for a null entry. The page count is the
 * list size, so the list must be non-null.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.ShopCate;
import com.zennoria.yzjapplication.fragment.Shop_Meua_Frag;

import java.util.List;

/**
 * 商店分类页面适配器
 */

public class Shop_PagerAdapter extends FragmentPagerAdapter {
    private List<ShopCate.DataBean> categories;
    @Override
    public CharSequence getPageTitle(int position) {
        if (categories.get(position)==null){
            return "";
        }
        return categories.get(position).getName();
    }

    public Shop_PagerAdapter(FragmentManager fm, List<ShopCate.DataBean> categories) {
        super(fm);
        this.categories=categories;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call, and FragmentPagerAdapter calls this only when it
        // holds no fragment for that position.
        ShopCate.DataBean bean=categories.get(position);
        Shop_Meua_Frag frag=new Shop_Meua_Frag();
        Bundle bundle=new Bundle();
        bundle.putString("TBCate",bean.getCid());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
