/*
 * Shows a four-tab order list in which each tab is a My_Order_DetailFrag whose "type_code"
 * argument is its tab index. initViews finds the views and calls setupTabs, which builds the
 * titles and fragments and hands them to setupPager. The back button closes the screen.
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
import com.zennoria.yzjapplication.fragment.My_Order_DetailFrag;

import java.util.ArrayList;
import java.util.List;

public class Fans_OrderListActivity extends BaseActivity {

    private Fans_OrderListActivity thisActivity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * setupTabs appends four titles on every call and never clears this list.
     */
    private List<String> titles = new ArrayList<>();
    private Material_PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        thisActivity = this;
        return R.layout.fans_order;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ((ImageView)getView(R.id.back_btn)).setOnClickListener(this);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.view_pager);

        setupTabs();
    }

    private void setupTabs() {

        titles.add(getString(R.string.alls));
        titles.add(getString(R.string.has_pay));
        titles.add(getString(R.string.has_js));
        titles.add(getString(R.string.has_xs));

        List<Fragment> fragments = new ArrayList<>();
        // The count of 4 matches the four titles, and i becomes type_code, so the first tab gets 0
        // and the last gets 3.
        for(int i = 0; i < 4; i++){
            Bundle bundle = new Bundle();
            bundle.putInt("type_code", i);
            My_Order_DetailFrag frag = new My_Order_DetailFrag();
            frag.setArguments(bundle);
            fragments.add(frag);
        }

        setupPager(titles, fragments);
    }

    private void setupPager(List<String> titles, List<Fragment> fragments) {
        // The adapter is built only on the first call. Later calls only notify it, so the
        // fragments passed in then are not given to the pager.
        if(pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        this. tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab labels come from the adapter's page titles, so this must run after the adapter is
        // set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {
        // Only the back button is handled, and other ids are ignored.
        switch(view.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
