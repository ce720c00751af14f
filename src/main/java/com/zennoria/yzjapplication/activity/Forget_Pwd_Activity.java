/*
 * Resets a forgotten password by phone number. The user requests an SMS code, then enters it with
 * a new password typed twice, and the screen posts all three to "user/resetpwd". viewClick checks
 * that every field is non-empty and that the two passwords match before any request. sendSmsCode
 * locks the code button and starts a two-minute SendCodeTimer, which counts down on the button and
 * unlocks it when done. After a 200 reset the server message is shown and the screen closes
 * shortly after.
 */
package com.zennoria.yzjapplication.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class Forget_Pwd_Activity extends BaseActivity {

    private TextView sendCodeButton;
    private SendCodeTimer sendCodeTimer;
    private EditText phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.forget_pwd;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        // 2 * 60 * 1000 = 120000 ms in total with a 1000 ms tick, so the button counts down from
        // about 120 seconds.
        sendCodeTimer = new SendCodeTimer(2 * 60 * 1000, 1000);

        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        sendCodeButton = (TextView) getView(R.id.register_key);
        sendCodeButton.setOnClickListener(this);

        ((TextView) getView(R.id.login_next)).setOnClickListener(this);

        phoneEdit = (EditText) getView(R.id.edit_phone);
        codeEdit = (EditText) getView(R.id.edit_key);
        passwordEdit = (EditText) getView(R.id.edit_new_passworld);
        confirmPasswordEdit = (EditText) getView(R.id.edit_new_passworld2);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.register_key:
                // Only emptiness is checked here; the number's format is left to the server.
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                    return;
                }
                sendSmsCode(phone);
                break;
            case R.id.login_next:
                String phone2 = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String newPassword = passwordEdit.getText().toString();
                String confirmNewPassword = confirmPasswordEdit.getText().toString();

                if (TextUtils.isEmpty(phone2)) {
                    showToast("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    showToast("新密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(confirmNewPassword)) {
                    showToast("请再次输入密码");
                    return;
                }

                // The match check comes after the empty checks, so those messages take priority.
                // The texts are not trimmed, so a difference in spaces counts as a mismatch.
                if (!newPassword.equals(confirmNewPassword)) {
                    showToast("密码必须一致");
                    return;
                }
                toggleSoftInput(passwordEdit, true);

                resetPassword(phone2, code, newPassword);


                break;
        }
    }

    private void resetPassword(String phone2, String code, String newPassword) {
        // The sign is DesEncryptor.encrypt over "user,resetpwd," plus Configure.sign_key, the same
        // scheme as the SMS request below.
        OkHttpUtils.post().url(AppConfig.baseUrl + "user/resetpwd").addParams("mobile", phone2)
                .addParams("code", code)
                .addParams("password", newPassword)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("user,resetpwd"+","+ Configure.sign_key))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String o, int i) {
                handleResponse(o, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                showToast("网络异常，请检查重试...");
            }

            public void handleResponse(String result, int position) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    // The server message is shown whatever the code, so the user also sees why a
                    // reset failed.
                    showToast(msg);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // 重置成功,返回上一界面
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 600);
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or that lacks msg or code, ends here with the
                    // generic network message. If only code is missing, this comes after the
                    // server's msg was already shown.
                    showToast("网络异常，请检查重试...");
                }
            }
        });
    }

    /**
     * 点击获取验证码的事件
     *
     * @param phone
     */
    private void sendSmsCode(String phone) {
        // The button is locked and the timer started before the request goes out, so the countdown
        // runs even when sending fails. Only onFinish unlocks the button.
        sendCodeButton.setClickable(false);
        sendCodeButton.setSelected(true);
        sendCodeTimer.start();
        OkHttpUtils.post().url(AppConfig.baseUrl + "sms/send").addParams("phone", phone)
                .addParams("type", "2")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("sms,send"+","+Configure.sign_key))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String o, int i) {
                handleResponse(o, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                showToast("网络异常，请检查重试...");
            }

            public void handleResponse(String result, int position) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    // Only the message is shown; the response code is not checked for this
                    // request.
                    showToast(msg);
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
            }
        });

    }


    /**
     * An inner class so its callbacks can reach sendCodeButton. The one instance created in
     * initViews is reused, and since the button is unclickable while it runs, start is not called
     * again mid-countdown.
     */
    class SendCodeTimer extends CountDownTimer {

        /**
         *  两个参数说明：
         * (1).参数1表示倒计时的总时长
         *(2).参数2表示间隔时间,即每隔多久调用一次onTick()方法
         * */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 119500 ms remaining shows as 119.
            sendCodeButton.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again for another request.
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
        }
    }
}
