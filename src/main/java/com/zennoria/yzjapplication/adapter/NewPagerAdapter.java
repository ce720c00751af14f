/*
 * Builds one TB_NewFragment page per TBbean.DataBean in a ViewPager and titles each tab with that
 * entry's name. Each page gets the entry's cid under "TBCate" and the shared code under "code" as
 * fragment arguments. FragmentStatePagerAdapter may destroy off-screen fragments and later
 * recreate them with those arguments.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.fragment.TB_NewFragment;

import java.util.List;

public class NewPagerAdapter extends FragmentStatePagerAdapter {

    private List<TBbean.DataBean> dataList;
    /**
     * Passed unchanged to every page as its "code" argument.
     */
    private int code;



    @Override
    public CharSequence getPageTitle(int position) {

        // A null entry gives an empty title instead of throwing; an index past the list end still
        // throws.
        return  dataList.get(position)!=null?dataList.get(position).getName():"";
    }
    public NewPagerAdapter(FragmentManager fm, List<TBbean.DataBean> dataList, int code) {
        super(fm);
        this.dataList = dataList;
        this.code = code;
    }

    @Override
    public Fragment getItem(int i) {
        TB_NewFragment fragment= new TB_NewFragment();
        Bundle args = new Bundle();
        args.putString("TBCate",dataList.get(i).getCid());
        args.putInt("code",code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }
}
