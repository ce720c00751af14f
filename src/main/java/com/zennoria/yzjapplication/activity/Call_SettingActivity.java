/*
 * A call-settings screen: the four option icons only show a not-yet-available toast, the add row
 * opens Attention_activity, and the back icon closes the screen, with every tap routed through
 * viewClick.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * 通话设置
 */

public class Call_SettingActivity extends BaseActivity {

    private Call_SettingActivity activity;

    @Override
    protected int getLayoutId() {
        activity = Call_SettingActivity.this;
        return R.layout.call_setting;
    }

    /**
     * All five clickable views share this activity as their listener, so viewClick tells them
     * apart by id.
     */
    @Override
    protected void initViews() {
        ImageView imageView = (ImageView) getView(R.id.img_back);
        imageView.setOnClickListener(this);

        ImageView img_1 = (ImageView) getView(R.id.img_1);
        ImageView img_2 = (ImageView) getView(R.id.img_2);
        ImageView img_3 = (ImageView) getView(R.id.img_3);
        ImageView img_4 = (ImageView) getView(R.id.img_4);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        img_4.setOnClickListener(this);

        RelativeLayout lin_add = (RelativeLayout) getView(R.id.lin_add);
        lin_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            // img_1 to img_4 behave the same way: each only shows the noway_yet string.
            case R.id.img_1:
                showToast(getString(R.string.noway_yet));
                break;

            case R.id.img_2:
                showToast(getString(R.string.noway_yet));
                break;

            case R.id.img_3:
                showToast(getString(R.string.noway_yet));
                break;

            case R.id.img_4:
                showToast(getString(R.string.noway_yet));
                break;

            // The add row opens the same Attention_activity screen as the add-number action in
            // Call_New_Activity.
            case R.id.lin_add:
                navigateTo(Attention_activity.class);
                break;

        }
    }
}
