/*
 * Builds a titled tab screen from a cached menu. The page type in the arguments chooses the title,
 * and the JSON saved under the "MAIN_MEUA" preference is parsed into entries. When there are
 * entries, they are given together with the page type to a pager adapter, and the tab layout is
 * linked to that pager.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.NewPagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.List;

public class TB9_Fragment extends BaseLazyFragment {

    private Context context;
    private UserConfig userConfig;
    private Gson gson;
    private int pageType;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        // initRootView reads context and gson, which are set here, so this method has to run
        // before it.
        context = getActivity();
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.tb9_fragment;
    }

    @Override
    protected void initRootView(View rootView) {
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        //获取页面标题
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key gives 1. With no bundle at all, pageType stays 0.
            pageType = bundle.getInt("key_code", 0x01);
        }
        TextView titleView = (TextView) rootView.findViewById(R.id.main_title);
        // Values outside 1–4, including 0, leave the title as the layout defines it.
        switch (pageType) {
            case 1:
                titleView.setText("每日推介");
                break;
            case 2:
                titleView.setText("人气榜单");
                break;
            case 3:
                titleView.setText("9.9包邮");
                break;
            case 4:
                titleView.setText("热销排行");
                break;
        }
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_lay);
        viewPager = (ViewPager) rootView.findViewById(R.id.jdpdd_viewpage);
        //获取数据源
        String MaineMeua = (String) PreferenceUtils.getPreference(context, "MAIN_MEUA", "");
        // An empty cache produces no tabs, and the pager stays without an adapter.
        if (!TextUtils.isEmpty(MaineMeua)) {
            TBbean tBbean = gson.fromJson(MaineMeua, TBbean.class);
            if (tBbean != null) {
                setupTabs(tBbean);
            }
        }
    }

    /**
     * Does nothing when data is null or empty. The adapter is created only once, with the entries
     * and pageType, and setupWithViewPager builds the tabs from the adapter's page titles.
     */
    private void setupTabs(TBbean meua) {
        List<TBbean.DataBean> data = meua.getData();
        if (data != null && data.size() > 0) {
            if (pagerAdapter == null) {
                pagerAdapter = new NewPagerAdapter(getChildFragmentManager(), data, pageType);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
