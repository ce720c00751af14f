/*
 * Dialog that offers the sj_login and dl_login choices plus cancle, and uses flags in the shared
 * UserConfig instance to decide which choices appear. When dl_and_sj is true, both choices and the
 * separator line are shown. Otherwise user_type "3" leaves only sj_login and user_type "2" leaves
 * only dl_login. A tap on a choice reports it to OnLoginChoiceListener, if one is set, and then
 * closes the dialog.
 */
package com.zennoria.yzjapplication.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

/**
 * 登录身份选择对话框
 */
public class ManagerLoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Read only during construction, so later changes to UserConfig do not change the buttons of a
     * dialog already built.
     */
    private UserConfig userConfig = UserConfig.instance();
    private Context context;

    public ManagerLoginDialog(Context context) {
        super(context, R.style.mdialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.manager_dialog, null);
        TextView sjLogin = (TextView) view.findViewById(R.id.sj_login);
        TextView dlLogin = (TextView) view.findViewById(R.id.dl_login);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        View viewLine = (View) view.findViewById(R.id.view_line);


        // The dl button's label becomes level_name_dl followed by the login_dl string; with no
        // level name, the layout's own text stays.
        if (!TextUtils.isEmpty(userConfig.level_name_dl)) {
            dlLogin.setText(userConfig.level_name_dl + context.getString(R.string.login_dl));
        }

        sjLogin.setOnClickListener(this);
        dlLogin.setOnClickListener(this);
        cancle.setOnClickListener(this);

        if (userConfig.dl_and_sj) {//都存在
            sjLogin.setVisibility(View.VISIBLE);
            dlLogin.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            // Any other user_type, or an empty one, keeps the visibility defined in
            // manager_dialog.
            if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("3")) {
                sjLogin.setVisibility(View.VISIBLE);
                dlLogin.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
                sjLogin.setVisibility(View.GONE);
                dlLogin.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.GONE);
            }


        }

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dl_login:
                if (listener != null) {
                    listener.onDlLogin();
                }
                // dismiss comes after the callback, so the listener runs while the dialog is still
                // showing.
                dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;
            case R.id.sj_login:
                if (listener != null) {
                    listener.onSjLogin();
                }
                dismiss();
                break;
        }
    }

    public OnLoginChoiceListener listener;

    public void setListener(OnLoginChoiceListener l) {
        this.listener = l;
    }

    public interface OnLoginChoiceListener {
        void onSjLogin();

        void onDlLogin();
    }
}
