/*
 * Shows a tabbed product list for one of two sources. initViews reads the page code, source code
 * and type code from the intent and sets a title. It then parses a category list cached as JSON in
 * preferences, under a key chosen by the source code. Each parsed category becomes one page of
 * JDPDD_PagerAdapter, which also receives the source and type codes, and the TabLayout mirrors the
 * pager's pages. Nothing is fetched from the network here, so with no cached categories the pager
 * stays empty.
 */
package com.zennoria.yzjapplication.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.JDPDD_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多商品
 */
public class JdPdd_AllFrag_activity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private JdPdd_AllFrag_activity activity;
    private UserConfig userConfig;
    private List<TBbean.DataBean> dataList = new ArrayList<>();
    private JDPDD_PagerAdapter pagerAdapter;
    /**
     * theCode picks the preference key ("jd" or anything else). typeCode starts empty but is
     * overwritten by the intent extra, which may be null.
     */
    private String theCode, typeCode = "";
    private Gson jsonParser;

    @Override
    protected int getLayoutId() {
        activity = this;
        jsonParser = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.jdpdd_allfrag_act;
    }

    @Override
    protected void initViews() {
        ImageView imageView = (ImageView) getView(R.id.back_btn);
        imageView.setOnClickListener(this);

        TextView txtTitle = (TextView) getView(R.id.main_title);

        //页面码code：1京东自营，2拼购商品，3热销排行，4好评商品
        int type_index = getIntent().getIntExtra("code", 1);
        theCode = getIntent().getStringExtra("the_code");
        typeCode = getIntent().getStringExtra("type_code");
        // Codes 1 to 4 pick a fixed title; any other code keeps the title text from the layout.
        switch (type_index) {
            case 1:
                txtTitle.setText("京东自营");
                break;

            case 2:
                txtTitle.setText("拼购商品");
                break;

            case 3:
                txtTitle.setText("热销排行");
                break;

            case 4:
                txtTitle.setText("好评商品");
                break;
        }

        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.jdpdd_viewpage);

        String jdpddcategory;
        if (theCode.equals("jd")) {
            jdpddcategory = (String) PreferenceUtils.getPreference(activity, "JD_MEUA", "");
        } else {
            jdpddcategory = (String) PreferenceUtils.getPreference(activity, "PDD_MEUA", "");
        }
        if (!TextUtils.isEmpty(jdpddcategory)) {
            TBbean tBbean = jsonParser.fromJson(jdpddcategory, TBbean.class);
            List<TBbean.DataBean> data = tBbean.getData();
            // Categories are appended only when the cached list has entries, so an empty cached
            // array leaves the screen without tabs.
            if (data.size() > 0) {
                dataList.addAll(data);
                setupPager();
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private void setupPager() {
        if (dataList != null && dataList.size() > 0) {
            // The adapter is created once with dataList; later calls only tell it the data
            // changed. ViewPager treats an offscreen limit below 1 as 1, so the neighbouring page
            // is still kept.
            if (pagerAdapter == null) {
                pagerAdapter = new JDPDD_PagerAdapter(getSupportFragmentManager(), dataList, theCode, typeCode);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(0);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            // Linked after the adapter is set so the tabs take their titles from it.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        }
    }

}
