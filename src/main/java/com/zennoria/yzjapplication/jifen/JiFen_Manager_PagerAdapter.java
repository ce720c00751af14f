/*
 * Turns a list of categories into pages. Each page is a new JiFen_M_Meua_Frag whose "TBCate"
 * argument is the category's cid, and each tab title is the category's name.
 */
package com.zennoria.yzjapplication.jifen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;

import java.util.List;

public class JiFen_Manager_PagerAdapter extends FragmentPagerAdapter {
    private List<TBbean.DataBean> beans;

    @Override
    public CharSequence getPageTitle(int position) {
        // A null entry gets an empty title.
        if (beans.get(position) != null) {
            return beans.get(position).getName();
        }
        return "";

    }

    public JiFen_Manager_PagerAdapter(FragmentManager fm, List<TBbean.DataBean> dataBeen) {
        super(fm);
        beans = dataBeen;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so
        // the argument is set once per page.
        TBbean.DataBean dataBean = beans.get(position);
        JiFen_M_Meua_Frag weekFragment = new JiFen_M_Meua_Frag();
        Bundle args = new Bundle();
        args.putString("TBCate", dataBean.getCid());
        weekFragment.setArguments(args);
        return weekFragment;

    }

    @Override
    public int getCount() {
        // The count follows the shared list, so entries added after construction appear once
        // notifyDataSetChanged is called.
        return beans.size();
    }
}
