/*
 * Shows three tab pages of SJ_Goods_M_Fragment, one for each title (sh_ing, sh_su, sh_file). Each
 * page receives its position as the "key_code" argument. The add button opens
 * SJ_Add_GoodsActivity, and the back icon closes the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.SJ_Goods_M_Fragment;

import java.util.ArrayList;
import java.util.List;

// 商品管理
public class Sj_Goods_Activity extends BaseActivity {
    private Sj_Goods_Activity activity;
    private ViewPager viewPager;// vp
    private Material_PagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_goods_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack = getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        TextView txAdd = getView(R.id.tx_add);
        txAdd.setOnClickListener(this);

        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.viewpage);
        setupTabs();
    }

    private void setupTabs() {
        List<Fragment> mFragments = new ArrayList<>();
        List<String> mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.sh_ing));
        mTitles.add(getString(R.string.sh_su));
        mTitles.add(getString(R.string.sh_file));

        // k is both the list position and "key_code", so the fragment under tab i gets i: 0, 1 or
        // 2, matching the title order above.
        for (int k = 0; k < 3; k++) {
            SJ_Goods_M_Fragment fragment = new SJ_Goods_M_Fragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_code", k);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        // Only the first call creates the adapter. Later calls request a refresh, and the
        // fragments built in this call are not passed to it.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Fixed mode shows all three tabs at once across the bar, without scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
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
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tx_add://添加商品
                // Opens the add-goods screen through BaseActivity's navigateTo and leaves this
                // activity open underneath.
                navigateTo(SJ_Add_GoodsActivity.class);
                break;
            default:
                break;
        }
    }
}
