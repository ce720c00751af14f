/*
 * Shows a logo briefly over the lock screen and then closes itself. Window flags let it appear
 * while the device is locked and dismiss the keyguard. The logo is LockLogo.jpg from the app's
 * image directory when that file exists, and the bundled welcome image otherwise. A delayed task
 * then finishes the activity.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.tools.ImageFileUtils;

import java.io.File;

public class LockScreenActivity extends BaseActivity {
	private ImageView logoView;

    @Override
	protected int getLayoutId() {
    	// The two flags are separate bits, so adding them gives the same value as OR-ing them.
    	// They are set before the layout id is returned.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED //---锁屏时也能正常启动
	        			+ WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);   //---解除锁屏
		return R.layout.lock_lay;
	}

	@Override
	protected void initViews() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		// Without the handler, the image is not loaded and the automatic close is never scheduled.
		if (handler == null) {
			return;
		}
		
		logoView = (ImageView) getView(R.id.img_lock);
		
		String logoPath=ImageFileUtils.getImageDirectory(this)+"/LockLogo.jpg";
		if(isFileExists(logoPath)){
			Glide.with(this).load(logoPath)
			.placeholder(R.mipmap.welcome)
			.into(logoView);
		}else{
			logoView.setImageResource(R.mipmap.welcome);
		}
		
		// Closes the screen 1800 ms after setup.
		handler.postDelayed(new Runnable() {
            public void run() {
            	finish();
            }
		},1800);
	}
	
	/**
	 * 判断路径下的文件是否存在
	 */
	public boolean isFileExists(String urlPath){
		// Any exception from building or checking the File counts as the file being absent.
		boolean flag =false;
		try{
			 File file =new File(urlPath);
			 flag = file.exists();
		}catch(Exception e){
			return false;
		}
		if (!flag) {
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void viewClick(View v) {

	}
}
