/*
 * Shows the bill_log layout and nothing more: no views are looked up, no data is loaded, and
 * viewClick ignores every click it receives.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

public class Bill_Log_Activity extends BaseActivity {
    private Bill_Log_Activity activity;



    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.bill_log;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {

    }
}
