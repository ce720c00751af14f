/*
 * Drives a phone-number registration screen: the user requests an SMS code, enters that code and a
 * password twice, and submits them to the server's user/register endpoint. initViews wires the
 * views, creates one 120-second SmsCountDown and keeps any invite code passed in the launching
 * intent. Clicks come through viewClick, which sends them to sendSmsCode, nextStep or
 * submitRegistration; each of these rereads the phone field into the shared phone field. A
 * successful registration copies the returned profile into the UserConfig singleton, saves it and
 * opens the main page in a fresh task. onDestroy cancels the countdown.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.CommonUtil;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private EditText edit_phone, edit_key ,edit_passworld,edit_repassworld;
    private TextView sendCodeButton;
    /**
     * One timer serves every send; each SMS request calls start on it again, and onDestroy cancels
     * it.
     */
    private SmsCountDown timer;
    /**
     * Holds this activity so anonymous callbacks can use it as the Context for Intents, because
     * this inside them is the callback.
     */
    private RegisterActivity activity;
    private String phone;
    private LinearLayout relative_input1;
    /**
     * inviteCode starts empty rather than null, so submitRegistration can call trim on it without
     * a null check; code and password are overwritten on each submit.
     */
    private String code,inviteCode="",password;
    /**
     * Process-wide singleton: submit reads its WeChat identity fields, and a successful response
     * writes the server's profile into it.
     */
    private UserConfig userConfig;
    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    protected void initViews() {
        activity = this;
        userConfig = UserConfig.instance();
        // 120000 ms in total with 1000 ms ticks, so the button counts down in whole seconds for
        // two minutes before it is enabled again.
        timer = new SmsCountDown(120000, 1000);
        Intent intent = getIntent();
        // Only a non-empty yq_code extra replaces the empty default; a missing extra leaves
        // inviteCode as "".
        if (intent != null) {
            String code = intent.getStringExtra("yq_code");
            if (!TextUtils.isEmpty(code)) {
                inviteCode = code;
            }
        }
        getView(R.id.back).setOnClickListener(this);
        edit_phone = getView(R.id.edit_phone);
        edit_key = getView(R.id.edit_key);
        edit_passworld=getView(R.id.edit_passworld);
        edit_repassworld=getView(R.id.edit_repassworld);
        relative_input1 = getView(R.id.relative_input1);

        sendCodeButton = getView(R.id.register_key);
        sendCodeButton.setOnClickListener(this);
        getView(R.id.register_commit).setOnClickListener(this);
        getView(R.id.login_next).setOnClickListener(this);
        TextView tx_rule = getView(R.id.tx_roule);
        // The label is the app name followed by the rule text; tapping it opens the user protocol
        // page.
        tx_rule.setText(getString(R.string.app_name) + getString(R.string.roule));
        tx_rule.setOnClickListener(this);
        getView(R.id.tx_bind_account).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops onTick from writing to the button of a destroyed
        // screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void viewClick(View v) {
        // Each handled id maps to one action; any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_next:
                nextStep();
                break;
            case R.id.register_commit:
                submitRegistration();
                break;
            case R.id.register_key:
                sendSmsCode();
                break;
            case R.id.tx_roule:
                startActivity(new Intent(activity, WebActivity.class).putExtra("url", AppTools.getArticleUrl("userprotocol")));
                break;
            case R.id.tx_bind_account:
                navigateTo(Bind_WX_Activity.class);
                break;
        }
    }

    private void submitRegistration() {
        // Phone and code are trimmed, but the password is read untrimmed, so spaces stay part of
        // it when it is checked.
        phone = edit_phone.getText().toString().trim();
        code = edit_key.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        password=edit_passworld.getText().toString();
        String repasswo=edit_repassworld.getText().toString();
        // Length must lie in 6..15 inclusive, so a 5- or 16-character password is rejected here
        // before any request is made.
        if (password.length()<6||password.length()>15||!CommonUtil.isLettersOrDigits(password)){
            showToast("请输入6-15位数字或者字母的密码");
            return;
        }
        // This runs only after the format check, so the mismatch message appears only when the
        // first password is valid.
        if (!repasswo.equals(password)){
            showToast("密码必须一致");
            return;
        }
        // Both callback paths close this dialog: onError dismisses it, and parseResponse dismisses
        // it after its try block.
        showLoadingDialog(this, "注册中...");
        Map<String, String> params = new HashMap<String, String>();
        // The phone number doubles as the username.
        params.put("username", phone);
        params.put("mobile", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        params.put("is_agent", "true");
        // The sign is the DES-encrypted route name plus Configure.sign_key, built the same way as
        // in sendSmsCode but with this route's name.
        params.put("sign", DesEncryptor.encrypt("user,register," + Configure.sign_key));
        // WeChat identity fields are added only when non-empty, so a plain registration omits
        // them.
        if (!TextUtils.isEmpty(userConfig.openId)) {
            params.put("openid", userConfig.openId);
        }
        if (!TextUtils.isEmpty(userConfig.unionId)) {
            params.put("unionid", userConfig.unionId);
        }
        if (!TextUtils.isEmpty(userConfig.icon)) {
            params.put("icon", userConfig.icon);
        }
        // The invite is sent only when AppConfig.inviteCodeEnabled is exactly "1" and the code is
        // not blank after trimming; the untrimmed value is what is sent.
        if (!TextUtils.isEmpty(AppConfig.inviteCodeEnabled)
                && AppConfig.inviteCodeEnabled.equals("1")) {
            if (!TextUtils.isEmpty(inviteCode.trim())) {
                params.put("invite", inviteCode);
            }
        }
        OkHttpUtils.post().url(AppConfig.baseUrl + "user/register").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("注册出现异常");
                        dismissLoadingDialog();
                    }

                    public void parseResponse(String result, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // This local code shadows the field that holds the SMS code.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Only code 200 with a data object logs the user in; any other
                            // response just shows msg.
                            if (code == 200 && jsonObject.has("data")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                if (object != null) {
                                    if (object.has("username")) {
                                        userConfig.nickname =object.getString("username");
                                    }
                                    if (object.has("email")) {
                                        userConfig.email =object.getString("email");
                                    }
                                    if (object.has("phone")) {
                                        userConfig.phone = object.getString("phone");
                                    }
                                    if (object.has("token")) {
                                        userConfig.token = object.getString("token");
                                    }
                                    if (object.has("uid")) {
                                        // uid is read as an int and stored as a string; if getInt
                                        // throws, the catch skips the login steps below and the
                                        // toast, but the dialog is still dismissed.
                                        userConfig.uid = String.valueOf(object.getInt("uid"));
                                    }
                                    // isWXLogin false marks a phone registration, and the
                                    // singleton is saved before navigation starts.
                                    userConfig.isLogin = true;
                                    userConfig.isWXLogin = false;
                                    userConfig.saveUserConfig(RegisterActivity.this);
                                    Intent intent = new Intent(activity, com.zennoria.yzjapplication.activity.Main_Page_Activity.class);
                                    // NEW_TASK with CLEAR_TASK clears this screen and everything
                                    // beneath it, so Back from the main page does not return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                            // msg is shown on success and failure alike; it is read before the
                            // branch, so a response without msg throws and no toast appears.
                            showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissLoadingDialog();
                    }
                });

    }

    private void sendSmsCode() {
        phone = edit_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        // The button is locked and the countdown started before the request goes out, so the lock
        // lasts the full countdown whatever the request's outcome.
        sendCodeButton.setClickable(false);
        sendCodeButton.setSelected(true);
        timer.start();
        OkHttpUtils.post().url(AppConfig.baseUrl + "sms/send")
                .addParams("phone", phone)
                .addParams("type", "1")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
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
                            // Only msg is read and the server's result code is ignored; any parse
                            // failure shows the same network-error toast as onError.
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }

                    }
                });
    }

    /**
     * Checks the same two fields as submitRegistration, then hides the first input group; it sends
     * nothing to the server.
     */
    private void nextStep() {
        CommonUtil.hideKeyboard(this);
        phone = edit_phone.getText().toString().trim();
        code = edit_key.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;}
        relative_input1.setVisibility(View.GONE);

    }

    /**
     * Inner, non-static class so its callbacks can reach the enclosing activity's sendCodeButton.
     */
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
            // Integer division truncates the remaining time: 119999 ms shows as 119.
            sendCodeButton.setText("倒计时(" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the button clickable again for a new request.
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
        }
    }


}
