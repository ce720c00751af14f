/*
 * Shows the phone number passed in the "phone" extra, with its middle digits masked, inside the
 * account_sale text; confirming opens Replace_Code_Activity with the same phone and closes this
 * screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

public class Account_Sale_Activity extends BaseActivity {
    private Account_Sale_Activity activity;

    private String phone;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.account_sale_lay;
    }

    @Override
    protected void initViews() {
        phone = getIntent().getStringExtra("phone");
        ((ImageView) getView(R.id.back)).setOnClickListener(this);
        ((TextView) getView(R.id.tx_ok)).setOnClickListener(this);

        TextView codeText = (TextView) getView(R.id.tx_account_code);
        if (!TextUtils.isEmpty(phone)) {
            try {
                // 隐藏手机号中间四位
                String maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                String tempString = String.format(getString(R.string.account_sale), maskedPhone);
                codeText.setText(tempString);
            } catch (Exception e) {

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
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tx_ok:
                // The unmasked phone from the intent is passed on, not the masked text.
                startActivity((new Intent(activity, Replace_Code_Activity.class)).putExtra("phone", phone));
                finish();
                break;
        }
    }
}
