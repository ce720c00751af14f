/*
 * Unbinds an account from this device after SMS verification. The phone number arrives as the
 * "phone" intent extra, is shown masked in tx_code, and is the only number codes are sent to.
 * sendSmsCode locks the code button for a 120-second SmsCountDown and posts to sms/send. Tapping
 * unbind checks that a code was typed, then sends it with the phone and AppConfig.deviceGlobalNum
 * through ApiClient to "user"/"relieve", and the screen closes shortly after a 200 reply.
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
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Replace_Code_Activity extends BaseActivity {
    private EditText codeEdit;
    private Replace_Code_Activity activity;

    private String phone;
    private TextView sendCodeButton;
    private SmsCountDown timer;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.replace_coe;
    }

    @Override
    protected void initViews() {
        timer = new SmsCountDown(120000, 1000);
        // This may be null. Both the masking below and sendSmsCode skip their work when it is
        // empty.
        phone = getIntent().getStringExtra("phone");
        ImageView mImgBack = getView(R.id.back);
        mImgBack.setOnClickListener(this);
        TextView unbind_text = getView(R.id.unbind);
        unbind_text.setOnClickListener(this);
        TextView tx_code = getView(R.id.tx_code);
        sendCodeButton = getView(R.id.register_key);
        sendCodeButton.setOnClickListener(this);
        codeEdit = getView(R.id.edit_key);
        if (!TextUtils.isEmpty(phone)) {
            try {
                // The regex masks the middle four of eleven digits, for example "12345678901"
                // becomes "123****8901". A value without eleven consecutive digits passes through
                // unchanged. A formatting failure is caught and leaves tx_code with its layout
                // text.
                String phones = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                tx_code.setText(String.format(getString(R.string.account_replace), phones));
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.register_key:
                sendSmsCode();
                break;
            case R.id.unbind:
                // The code is not trimmed; only emptiness is checked before sending.
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请填写验证码");
                    return;
                }
                unbindAccount(code);
                break;
        }
    }

    private void unbindAccount(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_global_num", AppConfig.deviceGlobalNum);
        params.put("code", code);
        params.put("phone", phone);
        final ApiClient.ApiCallback json = new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    showToast(msg);
                    // msg is shown for every parsed reply. Only code 200 schedules finish() 500 ms
                    // later on the inherited handler, and if handler is null the screen stays
                    // open.
                    if (object.getInt("code") == 200) {
                        if (null != handler) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks msg or code, only logs the stack
                    // trace and shows no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call request, Exception e, int errorCode) {

            }
        };
        ApiClient.postWithParams("user", "relieve", params, json);

    }

    //发送验证码
    private void sendSmsCode() {
        // The phone number comes from the intent rather than user input, so it is empty only when
        // no usable extra was supplied.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        // The button is locked and the countdown started before the request goes out, so it stays
        // locked for two minutes even if sending fails.
        sendCodeButton.setClickable(false);
        sendCodeButton.setSelected(true);
        timer.start();
        OkHttpUtils.post().url(AppConfig.baseUrl + "sms/send")
                .addParams("phone", phone)
                .addParams("type", "7")
                .addParams("sign", DesEncryptor.encrypt("sms,send," + Configure.sign_key))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                    }

                    public void parseResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                    }
                });
    }

    class SmsCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SmsCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 45,800 ms remaining shows 45, because integer division truncates.
            sendCodeButton.setText("倒计时(" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("获取验证码");
            // Re-enables the button only when the countdown ends; network errors never unlock it
            // earlier.
            sendCodeButton.setClickable(true);
        }
    }

}
