/*
 * Shows an upgrade-intro page: the title and banner URL come from intent extras, and the banner is
 * scaled to the root layout's width once that layout has been measured. Tapping the title sends
 * logged-out users to LoginActivity. Users whose user_type is not "4" go to Up_Activity with
 * request code 1. User type "4" goes to Up_Activity, an agreement status dialog or customer
 * service, depending on AppConfig. payHandler maps payment result messages to toasts in the same
 * way as the upgrade screen, but takes no further action on success.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MustReadAgreementDialog;
import com.zennoria.yzjapplication.custom.ResizeTransform;
import com.zennoria.yzjapplication.net.AppConfig;

public class Up_Level_MsgActivity extends BaseActivity {

    private Up_Level_MsgActivity activity;

    private String title;
    private String picUrl;

    private ImageView bannerView;

    private TextView postView;

    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // The activity reference and user singleton are set here because initViews and viewClick
        // use them.
        activity = this;

        //获取用户信息
        userConfig = UserConfig.instance();

        // A translucent status bar lets the layout draw behind it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        return R.layout.up_level_bg;
    }

    @Override
    protected void initViews() {

        Intent intent = getIntent();

        // Without an intent, title and picUrl stay null, so the title is blank and no banner is
        // loaded.
        if (intent != null) {

            title = intent.getStringExtra("title");
            picUrl = intent.getStringExtra("pic");
        }

        RelativeLayout relBack = (RelativeLayout) getView(R.id.rel_back);
        relBack.setOnClickListener(this);

        postView = (TextView) getView(R.id.post);
        postView.setOnClickListener(this);

        bannerView = (ImageView) getView(R.id.img_view);

        final LinearLayout rootLayout = (LinearLayout) getView(R.id.lin_root);

        postView.setText(title);

        if (!TextUtils.isEmpty(picUrl)) {

            showLoadingDialog(activity, getString(R.string.loading));

            // Deferred by 500 ms so rootLayout has a measured width for ResizeTransform. A width
            // of 0 would be passed if layout had not yet happened.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ResizeTransform resizeTransform = new ResizeTransform(rootLayout.getWidth());

                    // Picasso's into() loads in the background, so the dialog below closes once
                    // the request is queued, not when the image arrives. RGB_565 uses 2 bytes per
                    // pixel instead of 4.
                    Picasso.with(activity)
                            .load(picUrl)
                            .config(Bitmap.Config.RGB_565)
                            .transform(resizeTransform)
                            .into(bannerView);

                    dismissLoadingDialog();
                }
            }, 500);
        }
    }

    @Override
    public void viewClick(View v) {

        switch (v.getId()) {

            case R.id.post:

                //登录
                if (TextUtils.isEmpty(userConfig.token)) {

                    startActivity(new Intent(activity, LoginActivity.class));
                } else {

                    // User type "4" with AppConfig.enabled goes to the upgrade screen only if
                    // AppConfig.systemAgreement is empty; otherwise it gets status dialog 2. When
                    // not enabled, it goes to customer service.
                    if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {

                        if (AppConfig.enabled) {

                            if (TextUtils.isEmpty(AppConfig.systemAgreement)) {

                                // Request code 1. Up_Activity sets RESULT_OK when an upgrade is
                                // applied.
                                startActivityForResult(new Intent(activity, Up_Activity.class), 1);
                            } else {

                                showStatusDialog(2);
                            }
                        } else {

                            //客服
                            startActivity(new Intent(activity, KeFu_Activity.class));
                        }
                    } else {

                        //升级
                        startActivityForResult(new Intent(activity, Up_Activity.class), 1);
                    }
                }

                break;

            case R.id.rel_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * 显示状态dialog
     *
     * @param type
     */
    private void showStatusDialog(int type) {

        // The type is passed straight to the dialog; viewClick uses 2 when systemAgreement is
        // non-empty.
        MustReadAgreementDialog agreementDialog = new MustReadAgreementDialog(activity, type);
        agreementDialog.setCanceledOnTouchOutside(false);
        agreementDialog.show();
    }

    /**
     * Same message codes as the upgrade screen's handler, but status 9000 leaves the screen
     * unchanged with no toast.
     */
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 100:
                    String orderId = (String) msg.obj;
                    Toast.makeText(activity, orderId, Toast.LENGTH_SHORT).show();
                    break;

                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    break;

                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                    } else {

                        // "8000"：支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:

                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
}
