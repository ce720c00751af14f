/*
 * Shows four tabs in a pager, each an SJ_Order_NewFrag whose type_code argument is its tab index 0
 * to 3 and which receives this fragment's "tk_val" argument unchanged.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

public class Sj_Finance_frag_GW extends BaseLazyFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private List<String > titles = new ArrayList<>();

    /**
     * Null when the fragment has no arguments or no "tk_val" entry; it is forwarded to every tab
     * either way.
     */
    private String tkValue;
    @Override
    protected int getLayoutId() {
        return R.layout.sj_finance_gw;
    }

    @Override
    protected void initRootView(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_lay);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        Bundle bundle = getArguments();
        if (bundle != null){
            tkValue = bundle.getString("tk_val");
        }
        setupTabs();
    }

    private void setupTabs() {
        titles.add(getString(R.string.alls));
        titles.add(getString(R.string.has_pay));
        titles.add(getString(R.string.has_js));
        titles.add(getString(R.string.has_xs));

        List<Fragment> fragments = new ArrayList<>();
        // The bound of 4 matches the four titles added above, so page i is passed along with
        // titles[i] and gets type_code i.
        for (int i=0;i<4;i++){
            Bundle bundle = new Bundle();
            bundle.putInt("type_code" , i);
            bundle.putString("tk_val" , tkValue);
            SJ_Order_NewFrag order_newFrag = new SJ_Order_NewFrag();
            order_newFrag.setArguments(bundle);
            fragments.add(order_newFrag);
        }
        setupPager(titles , fragments);
    }

    private void setupPager(List<String> titles , List<Fragment> fragments) {
        // The adapter is created only on the first call; later calls just notify it of changes.
        if (pagerAdapter == null){
            pagerAdapter = new Material_PagerAdapter(getChildFragmentManager() , titles , fragments);
            viewPager.setAdapter(pagerAdapter);
        }else {
            pagerAdapter.notifyDataSetChanged();
        }
        // A limit of 3 with four pages keeps every tab's fragment alive while any one of them is
        // shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Runs after the pager has its adapter, so the tabs are built from its pages and follow
        // its selection.
        tabLayout.setupWithViewPager(viewPager);
    }
}
