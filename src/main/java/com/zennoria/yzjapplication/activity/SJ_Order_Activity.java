/*
 * Hosts four order-list fragments in a ViewPager with a fixed TabLayout. Each fragment receives
 * its tab index as "type_code" and the "isDL" flag from the launching intent, so all tabs share
 * that mode and differ only in type.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.SJ_Order_DetailFrag;

import java.util.ArrayList;
import java.util.List;

public class SJ_Order_Activity extends BaseActivity {
    private SJ_Order_Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private boolean isDealer;
    private List<String> titles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_order_lay;
    }

    @Override
    protected void initViews() {
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.view_pager);

        final ImageView imgBack = getView(R.id.img_back);
        imgBack.setOnClickListener(this);

        // Defaults to false when the extra is absent. It must be read before setupTabs, because
        // each fragment's arguments copy it.
        isDealer = getIntent().getBooleanExtra("isDL", false);
        setupTabs();
    }

    private void setupTabs() {
        titles.add(getString(R.string.alls));
        titles.add(getString(R.string.has_pay));
        titles.add(getString(R.string.has_js));
        titles.add(getString(R.string.has_xs));

        List<Fragment> fragments = new ArrayList<>();
        // type_code runs 0–3 in the same order as titles above, so fragment i sits under title i.
        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("type_code", i);
            bundle.putBoolean("isDL", isDealer);
            SJ_Order_DetailFrag detailFrag = new SJ_Order_DetailFrag();
            detailFrag.setArguments(bundle);
            fragments.add(detailFrag);
        }
        setupPager(titles, fragments);
    }

    private void setupPager(List<String> items, List<Fragment> fragments) {
        // The adapter is created once; a later call only notifies it of changes.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), items, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else
            pagerAdapter.notifyDataSetChanged();
        // Bind the tabs to the ViewPager
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Binding after the adapter is set lets the tabs take their labels from the pager
        // adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
