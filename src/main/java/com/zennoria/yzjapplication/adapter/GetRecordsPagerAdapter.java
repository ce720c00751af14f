/*
 * Builds the category pager, with one tab per TBbean.DataBean titled by the bean's name. An entry
 * whose id is "-1" gets a Home_Fragment page. Every other entry gets a TB_AllFragment that
 * receives the entry's cid and the whole bean as arguments.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.fragment.Home_Fragment;
import com.zennoria.yzjapplication.fragment.TB_AllFragment;

import java.util.List;

public class GetRecordsPagerAdapter extends FragmentPagerAdapter {

    private List<TBbean.DataBean> items;

    public GetRecordsPagerAdapter(FragmentManager fm, List<TBbean.DataBean> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {

        // Compares by string on getId. A null id would throw here, and a null entry would throw
        // before that.
        if (items.get(position).getId().equals("-1")) {
            return new Home_Fragment();
        } else {
            TB_AllFragment tbAllFragment = new TB_AllFragment();
            Bundle bundle = new Bundle();
            // The fragment reads the category id under "TBCate" and the full bean under
            // "DataBean". putSerializable requires TBbean.DataBean to be Serializable.
            bundle.putString("TBCate", items.get(position).getCid());
            bundle.putSerializable("DataBean", items.get(position));
            tbAllFragment.setArguments(bundle);
            return tbAllFragment;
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
