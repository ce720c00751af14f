/*
 * Hosts two tabbed pages for card codes, one for managing them and one for downloading them, plus
 * a button that opens the card-making page. initViews binds the back button, tab strip and pager,
 * then setupTabs builds the fragments and attaches them to the pager and the tab strip.
 */
package com.zennoria.yzjapplication.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.SJ_Card_ManagerFrag;
import com.zennoria.yzjapplication.fragment.SJ_Card_down_ManagerFrag;

import java.util.ArrayList;
import java.util.List;

public class SJ_JF_Card_Activity extends BaseActivity {

    private SJ_JF_Card_Activity activity; // 当前Activity实例
    private TabLayout tabLayout; // 标签布局
    private ViewPager viewPager; // 分页视图
    private Material_PagerAdapter pagerAdapter; // 分页适配器

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_jf_card;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageView backButton = getView(R.id.img_back);
        backButton.setOnClickListener(this);
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.all_found_page);
        TextView lookButton = getView(R.id.tx_card_search);
        lookButton.setOnClickListener(this);
        setupTabs();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Titles and fragments are paired by index, so their order sets the order of the tabs.
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add("卡密管理");
        titles.add("卡密下载");

        List<Fragment> fragments = new ArrayList<>();
        SJ_Card_ManagerFrag sjCardManagerFrag = new SJ_Card_ManagerFrag();
        SJ_Card_down_ManagerFrag sjCardDownManagerFrag = new SJ_Card_down_ManagerFrag();
        fragments.add(sjCardManagerFrag);
        fragments.add(sjCardDownManagerFrag);

        // The first call creates the adapter from these lists; on a later call the existing
        // adapter keeps its original lists and is only notified.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Called after the adapter is attached, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override

    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tx_card_search) {
            // The search-labelled button opens the card-making page.
            navigateTo(Jf_card_Make_Activity.class);
        }
    }

}
