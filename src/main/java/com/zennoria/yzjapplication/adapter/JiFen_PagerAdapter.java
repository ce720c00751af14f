/*
 * Builds one points-goods fragment per category for a tabbed pager, using the category names as
 * tab titles. Each fragment gets its category id, together with the phone and order strings given
 * to the constructor, through its argument bundle.
 */
package com.zennoria.yzjapplication.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennoria.yzjapplication.bean.JF_Cate_Bean;
import com.zennoria.yzjapplication.fragment.JiFen_Meua_Frag;

import java.util.List;

public class JiFen_PagerAdapter extends FragmentPagerAdapter {
    private List<JF_Cate_Bean.DataBean> beans;
    private String phone;
    private String order;

    @Override
    public CharSequence getPageTitle(int position) {
        // A null category gives an empty title instead of failing on getName.
        if (beans.get(position) != null) {
            return beans.get(position).getName();
        }
        return "";
    }

    public JiFen_PagerAdapter(FragmentManager fm, List<JF_Cate_Bean.DataBean> beans, String phone, String order) {
        super(fm);
        this.beans = beans;
        this.phone = phone;
        this.order = order;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only asks for a new fragment when none exists yet for that
        // position, so arguments are set once per page.
        JF_Cate_Bean.DataBean cate_bean = beans.get(position);
        JiFen_Meua_Frag jiFen_goods_fragment = new JiFen_Meua_Frag();
        Bundle bundle = new Bundle();
        // A null category passes a null id. The fragment reads the keys "TBCate", "sj_phone" and
        // "sj_order".
        bundle.putString("TBCate", cate_bean != null ? cate_bean.getCid() : null);
        bundle.putString("sj_phone", phone);
        bundle.putString("sj_order", order);
        jiFen_goods_fragment.setArguments(bundle);
        return jiFen_goods_fragment;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is the page count.
        return beans.size();
    }
}
