/*
 * Builds a two-page share screen for one product: page 0 is a text fragment and page 1 is a
 * picture fragment, shown in a ViewPager. The product bean and image URL list come from the
 * launching Intent and reach the fragments through argument Bundles. Two tab labels mirror the
 * current page. They are updated both by swipes through the page-change listener and by taps in
 * viewClick. An extra tip line shows the product's share_com value and is hidden when that value
 * is empty.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MyTestFragemtAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.fragment.Share_Txt_Frag;
import com.zennoria.yzjapplication.fragment.Share_pic_Frag;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分享 Activity
 */
public class GoodsShareActivity extends BaseActivity {
    private ViewPager viewPager;
    private MyTestFragemtAdapter pagerAdapter;
    /**
     * txtTab stands for page 0 and imgTab for page 1; every code path leaves exactly one of them
     * selected.
     */
    private TextView txtTab, imgTab;
    private GoodsShareActivity activity;
    private TextView shareTipView;
    private CommodyList.DataBean goodsBean;
    private ArrayList<String> imageList;

    @Override
    protected int getLayoutId() {
        activity = GoodsShareActivity.this;
        return R.layout.goods_share_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        txtTab = getView(R.id.sel_txt);
        imgTab = getView(R.id.sel_img);
        // Starts with the text tab selected to match the ViewPager's default page 0.
        txtTab.setSelected(true);
        txtTab.setOnClickListener(this);
        imgTab.setOnClickListener(this);
        viewPager = getView(R.id.viewPage);
        shareTipView = getView(R.id.tx_yuji);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, any position other than 0 means the picture page.
                if (position == 0) {
                    txtTab.setSelected(true);
                    imgTab.setSelected(false);
                } else {
                    txtTab.setSelected(false);
                    imgTab.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Either extra can be null; a null goodsBean skips the tip block, but both values are
        // still passed on to the fragments.
        goodsBean = (CommodyList.DataBean) getIntent().getSerializableExtra("goodsBean");
        imageList = getIntent().getStringArrayListExtra("imgList");
        if (goodsBean != null) {
            String share_com = goodsBean.getShare_com();
            // The literal text "null" is treated like an empty value, so the tip is hidden in both
            // cases.
            if (TextUtils.isEmpty(share_com) || share_com.equals("null")) {
                shareTipView.setVisibility(View.GONE);
            } else {
                shareTipView.setVisibility(View.VISIBLE);
                // The tip is the string resource, then the raw share_com value, then
                // AppConfig.exchangeCouponLabel, joined with no separators.
                shareTipView.setText(getString(R.string.yugyj_) + goodsBean.getShare_com() + AppConfig.exchangeCouponLabel);
            }
        }
        // Called after the extras are read, because the fragment Bundles carry goodsBean and
        // imageList.
        setupTabs();
    }

    private void setupTabs() {
        List<Fragment> listFrgments = new ArrayList<Fragment>();
        Bundle mBundle = new Bundle();
        // The text fragment gets only goodsBean; the picture fragment gets both goodsBean and the
        // image list.
        mBundle.putSerializable("goodsBean", goodsBean);
        Share_Txt_Frag fragment2 = new Share_Txt_Frag();
        fragment2.setArguments(mBundle);
        Bundle mBundle2 = new Bundle();
        mBundle2.putStringArrayList("imgList", imageList);
        mBundle2.putSerializable("goodsBean", goodsBean);
        Share_pic_Frag fragment3 = new Share_pic_Frag();
        fragment3.setArguments(mBundle2);
        // Order in this list sets the page index (text at 0, pictures at 1), which the tab
        // handlers and onPageSelected depend on.
        listFrgments.add(fragment2);
        listFrgments.add(fragment3);
        if (listFrgments.size() > 0) {
            // The first call creates and attaches the adapter; if one already exists, only
            // notifyDataSetChanged is called.
            if (pagerAdapter == null) {
                pagerAdapter = new MyTestFragemtAdapter(getSupportFragmentManager(), listFrgments);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.sel_img:
                // Selection is also set directly because setCurrentItem fires no page-selected
                // callback when the page is already current.
                viewPager.setCurrentItem(1);
                txtTab.setSelected(false);
                imgTab.setSelected(true);
                break;
            case R.id.sel_txt:
                viewPager.setCurrentItem(0);
                txtTab.setSelected(true);
                imgTab.setSelected(false);
                break;
        }
    }
}
