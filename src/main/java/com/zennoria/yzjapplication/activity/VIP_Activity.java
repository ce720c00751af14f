/*
 * Builds the VIP area screen under a translucent status bar. A top spacer is sized to the status
 * bar height, and the user's nickname, level name and round avatar come from UserConfig. Four
 * entry rows each open another activity through navigateTo. The view_di and lin_all views are
 * shown only when card_status_be equals 1.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.ScreenUtils;

/**
 * vip专区页面
 */
public class VIP_Activity extends BaseActivity {

    private VIP_Activity thisActivity;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        thisActivity = this;

        // The translucent status bar lets content draw beneath it, which is why initViews gives
        // the top spacer the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本支持
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        userConfig = UserConfig.instance();

        return R.layout.vip_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        //顶部占位高度设为状态栏高度
        View rel_top = getView(R.id.view_top);
        // The spacer spans the parent's width and takes the status bar height in pixels, so the
        // header below it starts under the status bar instead of behind it.
        rel_top.setLayoutParams(new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(thisActivity)));

        // Any value other than 1 hides both views with GONE, so they also take up no space in the
        // layout.
        if (userConfig.card_status_be == 1){
            getView(R.id.view_di).setVisibility(View.VISIBLE);
            getView(R.id.lin_all).setVisibility(View.VISIBLE);
        }else {
            getView(R.id.view_di).setVisibility(View.GONE);
            getView(R.id.lin_all).setVisibility(View.GONE);
        }
        ImageView imageBack = getView(R.id.img_back);
        imageBack.setOnClickListener(this);

        ImageView img_msg = getView(R.id.img_msg);
        img_msg.setOnClickListener(this);

        LinearLayout lin1 = getView(R.id.lin_1);
        LinearLayout lin2 = getView(R.id.lin_2);
        LinearLayout lin3 = getView(R.id.lin_3);
        LinearLayout lin4 = getView(R.id.lin_4);

        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        lin3.setOnClickListener(this);
        lin4.setOnClickListener(this);

        CircleImageView circleImageView = getView(R.id.cir_img);
        TextView txName = getView(R.id.tx_name);
        TextView txVip = getView(R.id.tx_vip);
        // The nickname, level name and icon are shown exactly as stored in UserConfig; the icon is
        // drawn round by ImageLoader.loadCircleImage.
        if (userConfig!=null){
            txName.setText(userConfig.nickname);
            txVip.setText(userConfig.level_name);
            ImageLoader.loadCircleImage(thisActivity,userConfig.icon,circleImageView);
        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_msg:
                // A click on img_msg has no action.
                break;

            // Each row opens one screen: lin_1 SJDL_Card_Manager_Activity, lin_2
            // Card_PostOut_Activity, lin_3 Finance_Activity and lin_4 Line_Manager_Activity.
            case R.id.lin_1:

                navigateTo(SJDL_Card_Manager_Activity.class);
                break;
            case R.id.lin_2:

                navigateTo(Card_PostOut_Activity.class);
                break;
            case R.id.lin_3:
                navigateTo(Finance_Activity.class);
                break;
            case R.id.lin_4:
                navigateTo(Line_Manager_Activity.class);
                break;
            default:
                break;
        }
    }
}
