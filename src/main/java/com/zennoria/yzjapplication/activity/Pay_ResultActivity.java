/*
 * Shows the payment result screen, with a back icon and a pay text that both just close it. Result
 * code 2 is set while the views are built, so however the screen closes, Pay_To_SJActivity sees
 * request 1 with result 2 and closes as well.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

public class Pay_ResultActivity extends BaseActivity {
    private Pay_ResultActivity payResultActivity;
    @Override
    protected int getLayoutId() {
        payResultActivity=this;
        return R.layout.pay_result_lay;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        ImageView img_back=getView(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView tx_pay=getView(R.id.tx_pay);
        tx_pay.setOnClickListener(this);

        setResult(2);

    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_pay:
                finish();
                break;
        }
    }
}
