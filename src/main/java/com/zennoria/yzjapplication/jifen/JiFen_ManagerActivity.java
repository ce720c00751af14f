/*
 * Hosts three tabs in a ViewPager: JiFen_DH_Fragment, JiFen_Order_Fragment and
 * JiFen_Manager_Fragment, in that order, with titles taken from three string resources. Also wires
 * a back button that finishes the activity and a dh_list button that opens SJ_JF_Activity. The
 * activity reference used for that Intent and the user config are captured in getLayoutId.
 */
package com.zennoria.yzjapplication.jifen;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_JF_Activity;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.ArrayList;
import java.util.List;

public class JiFen_ManagerActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private UserConfig userConfig;

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.viewpage);

        ImageView backImgView = (ImageView) getView(R.id.img_back);
        // The activity itself is registered as the click listener for both views, and viewClick
        // switches on their ids.
        backImgView.setOnClickListener(this);
        TextView m_list = (TextView) getView(R.id.dh_list);
        m_list.setOnClickListener(this);
        setupTabs();

    }

    private void setupTabs() {
        List<String> mlevels = new ArrayList<>();
        mlevels.add(getString(R.string.jifen_manager1));
        mlevels.add(getString(R.string.jifen_manager2));
        mlevels.add(getString(R.string.jifen_manager3));
        List<Fragment> mfragments = new ArrayList<>();
        JiFen_DH_Fragment dhFragment=new JiFen_DH_Fragment();
        JiFen_Order_Fragment orderFragment=new JiFen_Order_Fragment();
        JiFen_Manager_Fragment managerFragment=new JiFen_Manager_Fragment();
        mfragments.add(dhFragment);
        mfragments.add(orderFragment);
        mfragments.add(managerFragment);
        // The pager adapter is built only when none exists yet. On a later call the existing
        // adapter is just notified, and the fragments created in that call are not handed to it.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), mlevels, mfragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // MODE_FIXED spreads the three tabs over the full width instead of scrolling.
        // setupWithViewPager then builds the tabs from the pager adapter.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Assigned in getLayoutId and used as the Intent context in viewClick.
     */
    private JiFen_ManagerActivity activity;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();

        return R.layout.jifen_manager_lay;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        // Ids other than img_back and dh_list fall through and do nothing.
        switch (view.getId()) {
            case R.id.img_back:

                finish();
                break;
            case R.id.dh_list:
                startActivity(new Intent(activity, SJ_JF_Activity.class));
                break;

        }


    }


}
