/*
 * Binds a WeChat login to an existing account by phone number and password. viewClick checks that
 * both fields are filled, toggles the soft keyboard and calls bindWeChatAccount, which posts them
 * with the openId held in UserConfig to user/wxbind. On code 200 the returned uid, token and
 * rs_status are stored with the phone, the config is saved and the app restarts at
 * Main_Page_Activity in a fresh task; any other code just shows the server's message.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Bind_Code_Activity extends BaseActivity {

    private Bind_Code_Activity activity;
    private UserConfig userConfig;

    private EditText phoneEditText;
    private EditText passwordEditText;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.bind_code_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back)).setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.edit_phone);
        passwordEditText = (EditText) findViewById(R.id.edit_password);
        ((TextView) findViewById(R.id.login_commit)).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.login_commit:
                // Both fields are trimmed, so input of only spaces counts as empty and is rejected
                // below.
                String phone = phoneEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                toggleSoftInput(passwordEditText, true);

                //绑定微信账号
                bindWeChatAccount(phone, password);
                break;
        }
    }

    private void bindWeChatAccount(final String phone, final String password) {
        // The sign is the DES-encrypted string user,login, joined with Configure.sign_key.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "user/wxbind")
                .addParams("username", phone)
                .addParams("password", password)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("openid", userConfig.openId)
                .addParams("sign", DesEncryptor.encrypt("user,login," + Configure.sign_key))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String o, int id) {
                parseResponse(o, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(activity, "登录异常，请重试...", Toast.LENGTH_SHORT).show();
            }

            public void parseResponse(String response, int id) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    // msg is read before the code check, so a response without msg goes to the
                    // catch and shows the error toast even on code 200.
                    String msg = jsonObj.getString("msg");

                    if (code == 200) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        // uid and rs_status are read as integers and stored as strings; absent
                        // fields keep their previous values.
                        if (dataObj.has("uid")) {
                            userConfig.uid = String.valueOf(dataObj.getInt("uid"));
                        }
                        if (dataObj.has("token")) {
                            userConfig.token = dataObj.getString("token");
                        }
                        if (dataObj.has("rs_status")){
                            userConfig.rs_status = String.valueOf(dataObj.getInt("rs_status"));
                        }
                        //保存用户信息
                        userConfig.phone = phone;
                        userConfig.isLogin = true;
                        userConfig.isWXLogin = true;
                        // Persists the updated fields through saveUserConfig before leaving the
                        // screen.
                        userConfig.saveUserConfig(activity);

                        showToast(msg);
                        Intent intent = new Intent(activity, Main_Page_Activity.class);
                        // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it,
                        // so back does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        // isWXLogin is set on failure too, but only in memory, since nothing is
                        // saved on this path.
                        userConfig.isWXLogin = true;
                        showToast(msg);

                    }
                } catch (JSONException e) {
                    Toast.makeText(activity, "登录异常，请重试...", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

    }
}
