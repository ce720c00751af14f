/*
 * Password management menu: the back button closes it, one row opens Face_Recognition_Actitity
 * with isbind false and replace_bind true, and the other row opens SJ_PWD_Activity.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * 密码管理
 */
public class Login_PWD_Manager_Activity extends BaseActivity {
	
	private Login_PWD_Manager_Activity activity;

	@Override
	protected int getLayoutId() {
		// activity serves as the Context for the explicit intent built in viewClick.
		activity = this;
		return R.layout.lock_set_lay;
	}

	@Override
	protected void initViews() {
		ImageView backBtn = (ImageView) getView(R.id.img_back);
		backBtn.setOnClickListener(this);
		RelativeLayout rlPwd = (RelativeLayout) getView(R.id.rel_msg_push);
		rlPwd.setOnClickListener(this);
		RelativeLayout rlOrder = (RelativeLayout) getView(R.id.rel_order);
		rlOrder.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}
	@Override
	protected void initListeners() {
	}

	@Override
	public void viewClick(View v) {
		// Clicks from the three views registered in initViews are matched here by id.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rel_msg_push:
			startActivity(new Intent(activity,Face_Recognition_Actitity.class).putExtra("isbind", false).putExtra("replace_bind", true));
			break;
		case R.id.rel_order:
			navigateTo(SJ_PWD_Activity.class);
			break;
		default:
			break;
		}
	}
}
