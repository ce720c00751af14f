/*
 * Shows a titled page of swipeable tabs whose list comes from JSON cached in preferences under
 * "VIP_MEUA". getLayoutId prepares the Gson parser and the activity reference before initViews
 * uses them. initViews reads the "type" extra, parses the cached list into tabData and calls
 * setupTabs, which binds a pager adapter to the ViewPager and links the TabLayout to it. The same
 * type string chooses the title and is handed to the pager adapter.
 */
package com.zennoria.yzjapplication.vipshop;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab+页面的activity
 */
public class VIP_AllFrag_activity extends BaseActivity {
    private VIP_AllFrag_activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Gson gson;
    private List<TBbean.DataBean> tabData = new ArrayList<>();
    private Vip_Meua_PagerAdapter pagerAdapter;
    private UserConfig userConfig;
    private String type; //0超高佣，1.出单爆款

    @Override
    protected int getLayoutId() {
        // These fields are set here because initViews reads activity and gson, so this method has
        // to run before initViews.
        activity = VIP_AllFrag_activity.this;
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.jdpdd_allfrag_act;
    }

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("type");
        ImageView back = getView(R.id.back_btn);
        back.setOnClickListener(this);
        TextView mainTitle = getView(R.id.main_title);
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.jdpdd_viewpage);

        // An empty cache, or a parsed list with no entries, leaves tabData empty and setupTabs
        // uncalled, so the pager gets no adapter.
        String tbService = (String) PreferenceUtils.getPreference(activity, "VIP_MEUA", "");
        if (!TextUtils.isEmpty(tbService)) {
            TBbean tb = gson.fromJson(tbService, TBbean.class);
            List<TBbean.DataBean> tb_items = tb.getData();
            if (tb_items.size() > 0) {
                tabData.addAll(tb_items);
                setupTabs();
            }
        }
        // Only "0" and "1" change the title; any other value, or no extra at all, keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                mainTitle.setText("超高佣");
            } else if (type.equals("1")) {
                mainTitle.setText("出单爆款");
            }
        }
    }

    private void setupTabs() {
        if (tabData != null && tabData.size() > 0) {
            // Later calls keep the existing adapter, which was built with this same tabData list,
            // and only tell it to refresh.
            if (pagerAdapter == null) {
                pagerAdapter = new Vip_Meua_PagerAdapter(getSupportFragmentManager(), tabData, type);
                viewPager.setAdapter(pagerAdapter);
                // ViewPager treats limits below 1 as 1, so one page on each side of the current
                // one stays loaded.
                viewPager.setOffscreenPageLimit(0); //页面数量
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            tabLayout.setupWithViewPager(viewPager); //关联
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
