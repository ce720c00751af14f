/*
 * Shows a settings screen whose rows close the screen, open the user-info and password screens,
 * clear the app cache and two preference stores, or ask to log out. initViews registers this
 * activity as the click listener on each clickable view. initListeners reads the package version
 * and fills the cache-size label. viewClick dispatches clicks by view id. onDialogOk, the confirm
 * hook overridden here, sends a signed logout GET to the server, then calls the inherited logout
 * and finishes without waiting for the reply.
 */
package com.zennoria.yzjapplication.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.CacheUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this instance so it can be passed wherever an explicit activity is needed: the confirm
     * dialog, the loading dialog and the preference stores.
     */
    private SettingActivity activity;
    private TextView cacheText;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    protected void initViews() {
        activity = this;
        userConfig = UserConfig.instance();
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        RelativeLayout rel_user_msg = getView(R.id.rel_user_msg);
        rel_user_msg.setOnClickListener(this);

        RelativeLayout setting_retake = getView(R.id.setting_retake);
        setting_retake.setOnClickListener(this);

        RelativeLayout setting_update = getView(R.id.setting_update);
        setting_update.setOnClickListener(this);

        RelativeLayout setting_cath = getView(R.id.setting_cath);
        setting_cath.setOnClickListener(this);

        RelativeLayout setting_exit = getView(R.id.setting_exit);
        setting_exit.setOnClickListener(this);

        cacheText = getView(R.id.tx_cache);
    }


    @Override
    protected void initData() {

    }

    /**
     * Asking for this app's own package normally succeeds. An empty string is the fallback if
     * NameNotFoundException is thrown anyway.
     */
    @Override
    protected void initListeners() {
        try {
            versionName = getPackageManager().
                    getPackageInfo(getPackageName(), 0).
                    versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        updateCacheSize();
    }

    private String versionName;

    /**
     * Any failure while measuring or displaying is only printed, and the label keeps whatever text
     * it had.
     */
    private void updateCacheSize() {
        try {
            String size = CacheUtils.getTotalCacheSize(this);
            cacheText.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_user_msg:
                navigateTo(UserMsgActivity.class);
                break;
            case R.id.setting_retake:
                navigateTo(Forget_Pwd_Activity.class);
                break;
            case R.id.setting_update:

                break;
            // Deletes the cached files, then wipes both preference files, MySharedPre and
            // MySharedPre_His. The label is blanked instead of being measured again.
            case R.id.setting_cath:
                CacheUtils.clearCache(SettingActivity.this);
                PrefsStore prefsStore = new PrefsStore(activity, "MySharedPre");
                prefsStore.clearAll();
                prefsStore = new PrefsStore(activity, "MySharedPre_His");
                prefsStore.clearAll();
                showToast("缓存已清理");
                cacheText.setText("");
                break;

            case R.id.setting_exit:
                showConfirmDialog(activity, "是否退出登录？");
                break;
        }
    }

    /**
     * The request is only queued here. logout and finish run straight after, before any reply
     * arrives.
     */
    @Override
    public void onDialogOk() {
        super.onDialogOk();
        requestLogout();
        logout();
        finish();
    }

    /**
     * 请求登出接口
     */
    private void requestLogout() {
        showLoadingDialog(activity, "退出登录...");
        // The sign parameter is built by encrypting the module and action names joined with
        // Configure.sign_key. The session token goes in a bearer Authorization header.
        OkHttpUtils.get()
                .url(AppConfig.baseUrl + "account/logout")
                .addParams("sign", DesEncryptor.encrypt("account,logout," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")// 设备参数
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                    }

                    // The loading dialog is dismissed whether the body parses or not. The server's
                    // msg field is toasted only when it parses.
                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            showToast(json.getString("msg"));
                            dismissLoadingDialog();
                        } catch (Exception e) {
                            dismissLoadingDialog();
                        }
                    }
                });
    }

}
