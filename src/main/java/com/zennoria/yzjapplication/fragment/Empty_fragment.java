/*
 * Lazy fragment that inflates R.layout.empty_lay and sets up nothing further.
 */
package com.zennoria.yzjapplication.fragment;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

public class Empty_fragment extends BaseLazyFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.empty_lay;
    }

    @Override
    protected void initRootView(View rootView) {

    }
}
