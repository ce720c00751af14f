/*
 * Supplies one Sj_List_Fragment per merchant category to a view pager, using the category name as
 * the tab title. Each fragment receives the category id, its page index and the whole category
 * bean in its arguments. The list given to the constructor is kept by reference and sets the page
 * count.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.SJ_Meua_Bean;
import com.zennoria.yzjapplication.fragment.Sj_List_Fragment;

import java.util.List;

public class Sj_Meua_Adapter extends FragmentPagerAdapter {

    private List<SJ_Meua_Bean.DataBean> items;

    @Override
    public CharSequence getPageTitle(int position) {
        // A null category yields an empty tab title instead of failing.
        if (items.get(position) != null) {
            return items.get(position).getName();
        }else {
            return "";
        }
    }

    public Sj_Meua_Adapter(FragmentManager fm, List<SJ_Meua_Bean.DataBean> data) {
        super(fm);
        items = data;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet, so all arguments must be set here before the fragment is returned.
        Sj_List_Fragment frag = new Sj_List_Fragment();
        Bundle bundle = new Bundle();
        /**
         * 商家列表分类Id
         */
        bundle.putString("SJ_Cate", items.get(position).getCid());
        /**
         * 页面位置
         */
        bundle.putInt("index", position);
        /**
         * 分类实体
         */
        bundle.putSerializable("SJ_Bean", items.get(position));
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
