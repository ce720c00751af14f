/*
 * Maps product category tabs to fragments in a view pager, titling each tab with the category
 * name. A category whose id is "-1" gets a Home_New_Fragment with no arguments. Every other
 * category gets a TB_Goods_frag carrying its id and the whole tab bean.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.fragment.Home_New_Fragment;
import com.zennoria.yzjapplication.fragment.TB_Goods_frag;

import java.util.List;

public class TB_PagerAdapter extends FragmentPagerAdapter {

    private List<TBbean.DataBean> items;

    @Override
    public CharSequence getPageTitle(int position) {
        if (items.get(position) != null) {
            return items.get(position).getName();
        }else {
            return "";
        }
    }

    public TB_PagerAdapter(FragmentManager fm, List<TBbean.DataBean> data) {
        super(fm);
        items = data;
    }

    @Override
    public Fragment getItem(int position) {
        // The id is compared as text, so only the exact string "-1" selects the home page; for
        // example, "0" or "" falls through to the goods branch.
        if (items.get(position).getCid().equals("-1")){
            Home_New_Fragment fragment = new Home_New_Fragment();
            return fragment;
        }else {
            TB_Goods_frag frag = new TB_Goods_frag();
            Bundle bundle = new Bundle();
            /**
             * 商品分类Id
             */
            bundle.putString("TBCate", items.get(position).getCid());
            /**
             * Tab数据
             */
            bundle.putSerializable("DataBean", items.get(position));
            frag.setArguments(bundle);
            return frag;
        }

    }

    @Override
    public int getCount() {
        // The page count follows the list given to the constructor, which is kept by reference.
        return items.size();
    }
}
