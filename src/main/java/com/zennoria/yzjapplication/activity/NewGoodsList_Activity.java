/*
 * Shows a goods list screen whose title depends on the "code" intent extra and whose tabs come
 * from a menu list cached as JSON in preferences under "MAIN_MEUA". The cached JSON is parsed into
 * TBbean, and setupTabs gives its entries and the code to a NewPagerAdapter before linking the
 * TabLayout to the ViewPager. If nothing is cached, no tabs or pages are set up.
 */
package com.zennoria.yzjapplication.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.NewPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.List;

public class NewGoodsList_Activity extends BaseActivity {

    private UserConfig userConfig;
    private int tabCode;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewPagerAdapter pagerAdapter;
    private NewGoodsList_Activity activity;

    @Override
    protected int getLayoutId() {
        this.activity = this;
        this.userConfig = UserConfig.instance();
        return R.layout.new_goods_list;
    }

    @Override
    protected void initViews() {

        ImageView back_btn = (ImageView) this.getView(R.id.back_btn);
        back_btn.setOnClickListener(this);

        TextView tv = (TextView) this.getView(R.id.main_title);
        //取商品编码
        this.tabCode = this.getIntent().getIntExtra("code", 1);
        // The extra defaults to 1. Codes 1 to 4 each set a title, and any other value leaves the
        // title as the layout defines it. The same code is also passed to the pager adapter.
        switch (tabCode) {
            case 1:
                tv.setText("每日推介");
                break;
            case 2:
                tv.setText("人气榜单");
                break;
            case 3:
                tv.setText("9.9包邮");
                break;
            case 4:
                tv.setText("热销排行");
                break;
        }

        //分页模式，关联viewpage
        this.tabLayout = (TabLayout) this.getView(R.id.tabs_lay);
        this.viewPager = (ViewPager) this.getView(R.id.jdpdd_viewpage);

        //菜单信息
        String listJson = (String) PreferenceUtils.getPreference(activity, "MAIN_MEUA", "");
        // An empty or missing preference skips tab setup entirely. A string that parses to null is
        // skipped as well.
        if (!TextUtils.isEmpty(listJson)) {
            TBbean listData = gson.fromJson(listJson, TBbean.class);
            if (listData != null)
                //更新menu信息
                setupTabs(listData);
        }

    }

    private void setupTabs(TBbean myTabList) {

        List<TBbean.DataBean> datas = myTabList.getData();
        if (datas != null && datas.size() > 0) {
            // The first call creates the adapter and attaches it to the pager. Later calls only
            // notify the existing adapter, which keeps the data list it was first given.
            if (pagerAdapter == null) {
                pagerAdapter = new NewPagerAdapter(getSupportFragmentManager(), datas, tabCode);
                viewPager.setAdapter(pagerAdapter);
            } else {
                //通知分页数据发生变化，实现刷新fragment中的数据
                pagerAdapter.notifyDataSetChanged();
            }
            //关联tablayout和viewpage
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void viewClick(View view) {

        switch (view.getId()) {
            case R.id.back_btn:
                this.finish();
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
