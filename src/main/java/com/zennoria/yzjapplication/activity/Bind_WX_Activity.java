/*
 * Lets a user whose WeChat openid is already stored in UserConfig attach it to a phone-number
 * account. initViews wires the back, submit and agreement views to viewClick, and submitBind
 * checks the input and posts a signed bind request. On code 200 the callback writes token, uid and
 * rs_status into the shared UserConfig singleton, saves it and restarts the app at
 * Main_Page_Activity. On code 300 it opens Account_Sale_Activity with the phone the server
 * returned. The openid must be set before the submit button is pressed, or nothing is sent.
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
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.CommonUtil;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 绑定微信
 */

public class Bind_WX_Activity extends BaseActivity {

    /**
     * Lets anonymous callbacks and Intents refer to this activity; it is assigned in both
     * getLayoutId and initViews.
     */
    private Bind_WX_Activity activity;
    /**
     * Shared UserConfig singleton: submitBind reads openId from it, and the success path writes
     * the login result back into it.
     */
    private UserConfig userConfig;
    private EditText phoneEdit, passwordEdit;//账号密码

    /**
     * Read from the inputs on each submit; the success callback stores phone as the bound account
     * number.
     */
    private String phone, password;// 手机号码，密码
    private TextView loginCommit;

    @Override
    protected int getLayoutId() {
        activity = Bind_WX_Activity.this;
        return R.layout.bindwx_lay;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        activity = Bind_WX_Activity.this;

        phoneEdit = (EditText) getView(R.id.edit_phone);
        passwordEdit = (EditText) getView(R.id.edit_password);

        TextView mTvRoule = (TextView) getView(R.id.tx_roule);
        // The label reads as the app name followed by the agreement text; tapping it opens the
        // user protocol page.
        mTvRoule.setText(getString(R.string.app_name) + getString(R.string.roule));
        mTvRoule.setOnClickListener(this);

        ImageView back = (ImageView) getView(R.id.back);
        back.setOnClickListener(this);

        loginCommit = (TextView) getView(R.id.login_commit);
        loginCommit.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {


    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.login_commit:
                submitBind();
                break;

            case R.id.tx_roule:
                // Builds the agreement page address from the article key and passes it to
                // WebActivity in the url extra.
                String string = AppTools.getArticleUrl("userprotocol");
                startActivity(new Intent(activity, WebActivity.class).putExtra("url", string));
                break;

            default:
                break;

        }
    }

    public void submitBind() {
        // Binding needs a WeChat openid, so when openId is null or empty the request is never
        // sent.
        if (TextUtils.isEmpty(userConfig.openId)) {
            showToast(getString(R.string.bind_err));
            return;
        }
        CommonUtil.hideKeyboard(activity);

        phone = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();

        // Only the length is checked: any 11-character entry passes, while a 10- or 12-character
        // entry stops here with a toast.
        if (phone.length() != 11) {
            Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The callback closes this dialog on every path, including network errors and parse
        // failures.
        showLoadingDialog(activity, "绑定中...");
        // Posts the account, password, openid and device number to user/wxbind. The sign value is
        // DesEncryptor.encrypt applied to the endpoint parts joined with Configure.sign_key.
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "user/wxbind")
                .addParams("username", phone)
                .addParams("password", password)
                .addParams("openid", userConfig.openId)
                .addParams("device_global_num", AppConfig.deviceGlobalNum)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("user,wxbind," + Configure.sign_key))
                .build()
                .execute(new StringCallback() {
                    // A transport failure closes the dialog and shows a generic network message,
                    // and UserConfig is left unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    // Reads code and msg first, so a response missing either one goes straight to
                    // the catch block without touching UserConfig.
                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Code 200 logs in only when a data object is present. Token, uid and
                            // rs_status are each copied only if the server sent them, so an absent
                            // key keeps its old value.
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.has("token")) {
                                        userConfig.token = data.getString("token");
                                    }

                                    if (data.has("uid")) {
                                        // uid and rs_status arrive as JSON integers and are stored
                                        // as strings, so uid 1024 becomes "1024".
                                        userConfig.uid = String.valueOf(data.getInt("uid"));
                                    }

                                    if (data.has("rs_status")) {
                                        userConfig.rs_status = String.valueOf(data.getInt("rs_status"));
                                    }

                                    userConfig.phone = phone;
                                    // Both login flags are set before saving, so the saved config
                                    // records a WeChat login.
                                    userConfig.isLogin = true;
                                    userConfig.isWXLogin = true;
                                    userConfig.saveUserConfig(activity);
                                    Intent intent = new Intent(activity, Main_Page_Activity.class);
                                    // NEW_TASK together with CLEAR_TASK removes this and all
                                    // earlier activities, so Back cannot return to the bind
                                    // screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else if (code == 300) {
                                // Code 300 opens Account_Sale_Activity with the phone from the
                                // response, not the one typed here.
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.has("phone")) {
                                        String phone = data.getString("phone");
                                        startActivity(new Intent(activity, Account_Sale_Activity.class).putExtra("phone", phone));
                                    }

                                }

                            }

                            // The server message is toasted for every parsed response, success or
                            // not, after any navigation has started.
                            showToast(msg);
                        } catch (Exception e) {
                            // Malformed JSON or a missing key ends up here: the dialog is closed
                            // and a retry message is shown.
                            dismissLoadingDialog();
                            showToast("请求失败，请稍后再试");
                        }

                        dismissLoadingDialog();
                    }
                });
    }

}
