/*
 * Builds a tab bar with a ViewPager of product categories. The tabs are a fixed first tab followed
 * by categories cached in preferences under "MAIN_MEUA". The tab to open first is chosen from the
 * "cname" or "index_code" extras. The search button passes the cached categories, without the
 * fixed tab, on to SearchActivity.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.TB_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TB_Goods_Activity extends BaseActivity {
    private TB_Goods_Activity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the fixed "精选" tab at index 0, followed by the cached categories in cache order; this
     * list backs the pager adapter.
     */
    private List<TBbean.DataBean> tabBeans = new ArrayList<>();// 分类标签的实体
    private TB_PagerAdapter pagerAdapter;
    private String categoryName;
    private String indexCode;
    /**
     * The cached categories alone, without the fixed tab; stays null when the cache is empty.
     */
    private List<TBbean.DataBean> categories;
    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.tb_goods_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
       if(intent!=null) {
           categoryName = intent.getStringExtra("cname");
           indexCode = intent.getStringExtra("index_code");
       }

        ImageView img_back = (ImageView) getView(R.id.back_btn);
        img_back.setOnClickListener(this);

        tabLayout = (TabLayout) getView(R.id.tabs_lay) ;
        viewPager = (ViewPager) getView(R.id.viewpage);

        RelativeLayout rel_search = (RelativeLayout) getView(R.id.rel_search);
        rel_search.setOnClickListener(this);

        // The "精选" tab is added before setupTabs so that it is always the first page; its id and
        // cid of "-1" keep it apart from the cached categories.
        TBbean.DataBean dataBean = new TBbean.DataBean();
        dataBean.setName("精选");
        dataBean.setId("-1");
        dataBean.setCid("-1");
        tabBeans.add(dataBean);

        setupTabs();//加载分类标签

        // Parses the same preference a second time, so that categories holds only the cached
        // entries.
        loadCachedCategories();

    }

    private void loadCachedCategories() {//获取标签的总数据集合
        String category = (String) PreferenceUtils.getPreference(activity,"MAIN_MEUA","");
        if (!TextUtils.isEmpty(category)) {
            TBbean tBbean = gson.fromJson(category, TBbean.class);
            if (tBbean != null) {
                categories = tBbean.getData();
            }
        }
    }

    private void setupTabs() {//提取标签
        String category = (String) PreferenceUtils.getPreference(activity,"MAIN_MEUA","");//缓存的标签数据
        if (!TextUtils.isEmpty(category)) {
            TBbean tBbean = gson.fromJson(category, TBbean.class);
            if (tBbean != null) {
                List<TBbean.DataBean> dataBeans = tBbean.getData();
                tabBeans.addAll(dataBeans);
            }
        }

        // tabBeans always holds at least the fixed tab, so this branch always runs here.
        if (tabBeans!=null&&tabBeans.size()>0){
            if (pagerAdapter == null) {
                pagerAdapter = new TB_PagerAdapter(getSupportFragmentManager(), tabBeans);
                viewPager.setAdapter(pagerAdapter);
                // ViewPager treats an offscreen limit below 1 as 1, so each neighbouring page is
                // still created.
                viewPager.setOffscreenPageLimit(0);
            } else {
                pagerAdapter.notifyDataSetChanged();// 通知刷新数据
            }
            // Rebuilds the tab titles from the adapter; this must run after the adapter is set.
            tabLayout.setupWithViewPager(viewPager);

            // Selects the first tab whose name equals the "cname" extra; if nothing matches, the
            // pager stays on tab 0.
            if (!TextUtils.isEmpty(categoryName)){
                for (TBbean.DataBean dataBean : tabBeans) {
                    if(categoryName.equals(dataBean.getName())){
                        int index = tabBeans.indexOf(dataBean);
                        viewPager.setCurrentItem(index);
                        break;
                    }
                }
            }

            // Runs after the name match, so when both extras match different tabs, the cid match
            // is the one selected.
            if (!TextUtils.isEmpty(indexCode)){
                for (TBbean.DataBean dataBean : tabBeans) {
                    if(indexCode.equals(dataBean.getCid())){
                        int index = tabBeans.indexOf(dataBean);
                        viewPager.setCurrentItem(index);
                        break;
                    }
                }
            }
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
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.rel_search:
                // Passes the cached category list, which may be null, to the search screen under
                // "dataBeanList".
                startActivity(new Intent(activity, SearchActivity.class).putExtra("dataBeanList", (Serializable )categories));
                break;
        }
    }

}
