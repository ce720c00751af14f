/*
 * Supplies one page per tab entry. Each page is a new VIP_New_AllFragment whose arguments carry
 * the entry's name under "TBCate" and the type given to the constructor. Titles come from the same
 * names. The list is held by reference, so the page count follows its current size.
 */
package com.zennoria.yzjapplication.vipshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;

import java.util.List;

public class Vip_Meua_PagerAdapter extends FragmentStatePagerAdapter {


    private List<TBbean.DataBean> dataBeans;
    private String type;

    @Override
    public CharSequence getPageTitle(int position) {
        // A null entry gets an empty title instead of failing.
        if (dataBeans.get(position) != null) {
            return dataBeans.get(position).getName();
        } else {
            return "";
        }
    }

    /**
     * @param dataBeans tab页面标题
     */
    public Vip_Meua_PagerAdapter(FragmentManager fm, List<TBbean.DataBean> dataBeans, String type) {
        super(fm);
        this.dataBeans = dataBeans;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // Called when a page needs a fragment, so every call builds a fresh fragment with its own
        // argument bundle.
        Fragment fragment = new VIP_New_AllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TBCate", dataBeans.get(position).getName());
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }


}
