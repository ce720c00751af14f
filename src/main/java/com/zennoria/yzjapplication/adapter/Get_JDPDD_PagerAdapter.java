/*
 * Builds a state-saving category pager that passes one platform code to every page. An entry whose
 * cid is "-1" gets a JDPDD_Fragment holding only the code. Every other entry gets a
 * JDPDD_AllFragment given the category name and the code. Because FragmentStatePagerAdapter drops
 * pages that are off screen, getItem may be called again for a position and must rebuild its
 * arguments each time.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.fragment.JDPDD_AllFragment;
import com.zennoria.yzjapplication.fragment.JDPDD_Fragment;

import java.util.List;

public class Get_JDPDD_PagerAdapter extends FragmentStatePagerAdapter {
    private List<TBbean.DataBean> items;
    /**
     * Passed to every page under "the_code"; it is fixed for the adapter's lifetime.
     */
    private String code;

    public Get_JDPDD_PagerAdapter(FragmentManager fm, List<TBbean.DataBean> items, String code) {
        super(fm);
        this.items = items;
        this.code = code;
    }

    @Override
    public Fragment getItem(int position) {

        // This branch is chosen by cid, while GetRecordsPagerAdapter chooses by id for the same
        // bean type.
        if (items.get(position).getCid().equals("-1")) {
            JDPDD_Fragment jdpddFrag = new JDPDD_Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("the_code", code);
            jdpddFrag.setArguments(bundle);
            return jdpddFrag;
        } else {
            JDPDD_AllFragment jdpddAllFrag = new JDPDD_AllFragment();
            Bundle bundle = new Bundle();
            // The page gets the category's name under "TBCate", not its cid.
            bundle.putString("TBCate", items.get(position).getName());
            bundle.putString("the_code", code);
            jdpddAllFrag.setArguments(bundle);
            return jdpddAllFrag;
        }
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
