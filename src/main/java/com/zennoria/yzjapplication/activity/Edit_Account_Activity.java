/*
 * Lets the user bind a real name and a payment account to the phone number stored in UserConfig,
 * after proving ownership with an SMS code. getLayoutId caches the UserConfig singleton, which
 * initViews then uses to fill the read-only phone field. Tapping the code button disables it and
 * posts an SMS request: a 200 reply starts an 80-second countdown that re-enables it at the end,
 * while a non-200 reply or a network failure re-enables it at once. The confirm button checks that
 * name, account and code are non-empty and then posts the bind request. A 200 reply sets RESULT_OK
 * and closes the screen after 600 ms.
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
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 修改账号
public class Edit_Account_Activity extends BaseActivity {
    /**
     * Shared singleton; its uid and phone are read by both network requests.
     */
    private UserConfig userConfig ;
    private Edit_Account_Activity  activity;
    private EditText nameInput, accountInput, phoneInput, codeInput;
    private TextView codeButton;
    /**
     * One timer instance is reused for every successful SMS send.
     */
    private CodeCountDownTimer countDownTimer;
    @Override
    protected int getLayoutId() {
        // initViews reads userConfig.phone, so these assignments have to happen before it runs.
        activity =Edit_Account_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.edit_account;
    }

    @Override
    protected void initViews() {
        // 80000 ms in 1000 ms steps gives about 80 ticks, and the label shows whole seconds left,
        // for example 79500 ms shows 79.
        countDownTimer = new CodeCountDownTimer(80000, 1000);
        ImageView back = (ImageView) getView(R.id.back_btn);
        back.setOnClickListener(this);
        codeButton = (TextView) getView(R.id.tx_code);
        codeButton.setOnClickListener(this);
        TextView tx_ok =(TextView)getView(R.id.tx_ok);
        tx_ok.setOnClickListener(this);
        //输入框
        nameInput = (EditText) getView(R.id.ed_name);
        accountInput = (EditText) getView(R.id.ed_account);
        phoneInput = (EditText) getView(R.id.ed_phone);
        // The phone is shown but locked, and both requests send userConfig.phone rather than this
        // field's text.
        phoneInput.setText(userConfig.phone);
        phoneInput.setEnabled(false);
        codeInput = (EditText) getView(R.id.ed_code);
    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_code:
                // The field only mirrors userConfig.phone, so this fails only when no phone is
                // stored.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    showToast(getString(R.string.ed_phone));
                } else {
                    // Disabling before the request blocks repeat sends while one is pending, and
                    // the callbacks or the timer turn it back on.
                    codeButton.setEnabled(false);
                    sendSmsCode();
                }
                break;
            case R.id.tx_ok:
                // The fields are validated in order name, account, code, and only the first empty
                // one is reported.
                String nameText = nameInput.getText().toString();
                if (TextUtils.isEmpty(nameText)) {
                    showToast(getString(R.string.ed_name));
                    return;
                }
                String accountText = accountInput.getText().toString();
                if (TextUtils.isEmpty(accountText)) {
                    showToast(getString(R.string.ed_account));
                    return;
                }
                String codeText = codeInput.getText().toString();
                if (TextUtils.isEmpty (codeText)) {
                    showToast(getString(R.string.ed_code));
                    return;
                }
                toggleSoftInput(codeInput, true);
                submitBind(nameText,accountText,codeText);

                break;
        }
    }
    /**
     * Posts to bindtbpay/bind with the user id, the stored phone and the three typed values, and
     * the server's msg is always toasted.
     */
    private void submitBind(String  name,String account,String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        params.put("phone", userConfig.phone);
        params.put("real_name", name);
        params.put("pay_account", account);
        params.put("code", code);
        ApiClient.postWithParams("bindtbpay", "bind", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // The code button is re-enabled on a network failure here as well as in
                // sendSmsCode.
                codeButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    showToast( jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200){
                        // The 600 ms delay leaves the server message on screen before the activity
                        // returns RESULT_OK to its caller and closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        },600);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a successful parse and after a JSONException alike.
                codeButton.setEnabled(true);
            }
        });
    }

    private void sendSmsCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", userConfig.phone);
        params.put("type",  "4");
        ApiClient.postWithParams("sms", "send", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                codeButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        // The timer keeps the button disabled until onFinish re-enables it.
                        countDownTimer.start();
                    } else {
                        // A JSONException reaches neither branch, so the button stays disabled in
                        // that case.
                        codeButton.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Inner class so its callbacks can restyle the enclosing activity's codeButton.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The greyed style is reapplied on every tick, not once at the start.
            codeButton.setTextColor(getResources().getColor(R.color.gray_));
            codeButton.setBackgroundResource(R.drawable.add_account_bg_sel);
            codeButton.setText("倒计时(" + millisUntilFinished / 1000 + ")");

        }

        @Override
        public void onFinish() {
            // Restores the original label and red style and makes the button usable again for a
            // new send.
            codeButton.setText(getString(R.string.get_code));
            codeButton.setBackgroundResource(R.drawable.add_account_bg);
            codeButton.setTextColor(getResources().getColor(R.color.red_new1));
            codeButton.setClickable(true);
            codeButton.setEnabled(true);
        }
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
