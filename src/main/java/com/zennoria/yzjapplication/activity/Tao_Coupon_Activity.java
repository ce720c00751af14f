/*
 * Gives FragmentHostActivity a title string resource and a fresh TaoCoupon_Fragment as its content
 * through these two overrides.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v4.app.Fragment;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.FragmentHostActivity;
import com.zennoria.yzjapplication.fragment.TaoCoupon_Fragment;

/** The Taobao coupon centre: TaoCoupon_Fragment under a title bar. */
public class Tao_Coupon_Activity extends FragmentHostActivity {

    @Override
    protected int titleId() {
        return R.string.tao_coupon_title;
    }

    @Override
    protected Fragment content() {
        return new TaoCoupon_Fragment();
    }
}
