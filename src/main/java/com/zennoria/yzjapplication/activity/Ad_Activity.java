/*
 * Start screen that gates entry to the app: the agreement dialog comes first, the guide on first
 * launch, and otherwise a locally stored ad image shown with a three-second countdown before the
 * main page opens. When no ad image file exists, it goes straight to the main page. The countdown
 * is driven by message 0 on handler, posted once a second; the skip label and onDestroy both
 * remove pending messages, so no tick runs after leaving.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.AgreementDialog;
import com.zennoria.yzjapplication.tools.ImageFileUtils;

import java.io.File;

/**
 * 广告页面
 */

public class Ad_Activity extends BaseActivity {
    private Ad_Activity activity;

    /**
     * Starts at 3 to match the "3s" label and drops by one on each tick.
     */
    private int countdown = 3;
    private TextView countdownView;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.ad_lay;
    }

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        countdownView = (TextView) getView(R.id.tx_finish);
        countdownView.setOnClickListener(this);
        countdownView.setText("3s");
        // Returns early when BaseActivity's context is null, leaving the countdown label as the
        // only content.
        if (context == null) return;
        final UserConfig userConfig = UserConfig.instance();
        if (userConfig.IS_FIRST_AGREEMENT) {
            // The agreement comes first: declining closes the app, accepting goes on.
            AgreementDialog dialog = new AgreementDialog(this);
            dialog.setCancelable(false);
            dialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onDecline() {
                    finish();
                }

                @Override
                public void onAgree() {
                    userConfig.IS_FIRST_AGREEMENT = false;
                    userConfig.saveUserConfig(context);
                    // After agreement the flag is saved as false and initViews runs again, so the
                    // flow goes on to the first-launch and ad checks.
                    initViews();
                }
            });
            dialog.show();
            return;
        }
        // On first launch the guide replaces the ad; this method does not clear the flag.
        if (userConfig.IS_FIRST_LAUNCH) {
            navigateTo(GuideActivity.class);
            finish();
            return;
        }
        // The ad image is read from AdLogo.jpg in the image directory; when the file is missing,
        // no countdown runs.
        String path = ImageFileUtils.getImageDirectory(this) + "/AdLogo.jpg";
        ImageView backgroup = (ImageView) getView(R.id.img_ad);
        if (fileExists(path)) {
            Glide.with(activity).load(path).placeholder(R.mipmap.welcome).into(backgroup);
            // The first tick is posted one second after the image is set.
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            navigateTo(Main_Page_Activity.class);
            finish();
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
            case R.id.tx_finish:
                // Removing the pending tick keeps the countdown from opening the main page a
                // second time after the skip.
                if (handler != null)
                    handler.removeMessages(0);
                navigateTo(Main_Page_Activity.class);
                finish();
                break;
        }
    }

    /**
     * Ticks go 3→2 showing "2s", 2→1 showing "1s", then 1→0 opens the main page and finishes,
     * about three seconds after the image appears; every tick posts the next one a second later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            if (countdown == 0) {
                navigateTo(Main_Page_Activity.class);
                handler.removeMessages(0);
                finish();
            } else if (countdownView != null) {
                countdownView.setText(countdown + "s");
            }
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before the activity goes away.
        if (handler != null)
            handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * 判断路径下的文件是否存在
     */
    public boolean fileExists(String path) {
        // Any exception while checking, such as a permission error, counts as the file not
        // existing.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {

            return false;
        }
        return true;
    }
}
