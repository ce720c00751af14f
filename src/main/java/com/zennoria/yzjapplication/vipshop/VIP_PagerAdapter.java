/*
 * Supplies one page per tab entry, titled with the entry's name. Entries whose cid is "-1" get a
 * VipShop_Fragment with no arguments; every other entry gets a VipShop_AllFragment whose "TBCate"
 * argument is the entry's name.
 */
package com.zennoria.yzjapplication.vipshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;

import java.util.List;

public class VIP_PagerAdapter extends FragmentStatePagerAdapter {
    private List<TBbean.DataBean> tabs;

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        // A null entry gives an empty title instead of failing in getName.
        if (tabs.get(position) != null) {
            title = tabs.get(position).getName();
        }
        return title;
    }

    public VIP_PagerAdapter(FragmentManager fragmentManager, List<TBbean.DataBean> tab_arr) {
        super(fragmentManager);
        // The list is kept by reference, so getCount follows later changes the caller makes to it.
        tabs = tab_arr;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (tabs.get(position).getCid().equals("-1")){
            fragment = new VipShop_Fragment();
        }else {                       //内容栏都调用
            fragment = new VipShop_AllFragment();
            Bundle data = new Bundle();                     //key和值
            data.putString("TBCate", tabs.get(position).getName());  //名字
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public int getCount() {         //返回Tab的数量
        return tabs.size();
    }
}
