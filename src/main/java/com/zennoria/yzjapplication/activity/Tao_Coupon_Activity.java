package com.zennoria.yzjapplication.activity;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.TaoCoupon_Fragment;

/** The Taobao coupon centre: TaoCoupon_Fragment under a title bar. */
public class Tao_Coupon_Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_host;
    }

    @Override
    protected void initViews() {
        getView2(R.id.img_back).setOnClickListener(this);
        ((android.widget.TextView) getView2(R.id.tx_title)).setText(R.string.tao_coupon_title);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new TaoCoupon_Fragment()).commit();
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) finish();
    }
}
