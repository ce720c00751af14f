/*
 * Shows a marketing menu whose tappable rows open Promotion_Activiy, Msg_Push_Activity,
 * Luck_Draw_Activity, JiFen_ManagerActivity and SJ_Action_Activity, while the back icon closes the
 * screen. Clicks are routed by view id in viewClick.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.jifen.JiFen_ManagerActivity;

public class Marketing_Activity extends BaseActivity {

    /**
     * Assigned in getLayoutId and used as the Context of the explicit Intent for
     * JiFen_ManagerActivity.
     */
    private Marketing_Activity activity;


    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.marketing_lay;
    }

    @Override
    protected void initViews() {
        RelativeLayout rel_vip_tg = getView(R.id.rel_vip_tg);

        ImageView img_back = getView(R.id.img_back);

        RelativeLayout rel_msg_push = getView(R.id.rel_msg_push);

        RelativeLayout rel_lettery = getView(R.id.rel_lettery);

        RelativeLayout rel_jf = getView(R.id.rel_jf);

        RelativeLayout rel_yh = getView(R.id.rel_yh);

        // Each of the six views registered here has a matching case in viewClick.
        rel_vip_tg.setOnClickListener(this);
        img_back.setOnClickListener(this);
        rel_msg_push.setOnClickListener(this);
        rel_lettery.setOnClickListener(this);
        rel_jf.setOnClickListener(this);
        rel_yh.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_vip_tg:
                navigateTo(Promotion_Activiy.class);
                break;
            case R.id.rel_msg_push:
                navigateTo(Msg_Push_Activity.class);
                break;
            case R.id.rel_lettery:
                navigateTo(Luck_Draw_Activity.class);
                break;
            case R.id.rel_jf:
                // Unlike the other rows, this target is started with a direct Intent rather than
                // navigateTo.
                startActivity(new Intent(activity, JiFen_ManagerActivity.class));
                break;
            case R.id.rel_yh:
                navigateTo(SJ_Action_Activity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {

    }
}
