/*
 * Builds a state-saving pager in which every page is a JDPDD_New_AllFragment, with no special home
 * page. Each page gets its category name plus the two codes fixed at construction. Because
 * off-screen pages are destroyed, getItem may run again for a position and rebuilds the arguments
 * each time.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.fragment.JDPDD_New_AllFragment;

import java.util.List;

public class JDPDD_PagerAdapter extends FragmentStatePagerAdapter {
    private List<TBbean.DataBean> items;
    private String code;
    /**
     * Sent to every page under "type_code", next to code under "the_code".
     */
    private String typeCode;

    public JDPDD_PagerAdapter(FragmentManager fm, List<TBbean.DataBean> items,
                              String code, String typeCode) {
        super(fm);
        this.items = items;
        this.code = code;
        this.typeCode = typeCode;
    }

    @Override
    public Fragment getItem(int position) {

        JDPDD_New_AllFragment jdpddAllFrag = new JDPDD_New_AllFragment();
        Bundle bundle = new Bundle();
        // Calls getName without a null check, so a null entry throws here even though getPageTitle
        // handles one.
        bundle.putString("TBCate", items.get(position).getName());
        bundle.putString("the_code", code);
        bundle.putString("type_code", typeCode);
        jdpddAllFrag.setArguments(bundle);
        return jdpddAllFrag;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // A null entry gets an empty title.
        if (items.get(position) != null) {

            return items.get(position).getName();
        } else {
            return "";
        }


    }


}
