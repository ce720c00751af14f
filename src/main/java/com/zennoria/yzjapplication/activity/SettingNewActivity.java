/*
 * Runs the settings screen that shows the cached profile (avatar, nickname, WeChat number, phone)
 * and offers avatar change, WeChat binding, cache clearing, logout and account cancellation.
 * Avatar changes go from a gallery pick (request 3) or camera shot (request 1) through
 * FileUtils.compressImage to Cropper_Activity (request 102), whose returned path becomes the new
 * icon. WeChat binding starts an SDK auth request, and its result reaches bindWechat only through
 * the WX_LOGIN broadcast receiver registered in initViews and unregistered in onDestroy. All flows
 * share the UserConfig singleton, which server-backed actions write only after a response with
 * code 200. Logout and cancellation share one confirm dialog, and isLogoutAction must be set
 * before showing it.
 */
package com.zennoria.yzjapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.CacheUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zennoria.yzjapplication.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNewActivity extends BaseActivity {
    /**
     * Self reference assigned in getLayoutId and used as the Context for Picasso, dialogs and
     * intents, including inside anonymous callbacks where this would not mean the activity.
     */
    private SettingNewActivity activity;
    private TextView cacheText, nicknameView, wxNameView;
    private EditText wxNumEdit;
    /**
     * Shared in-memory profile that is read to fill the views and written back after successful
     * requests or child-activity results.
     */
    private UserConfig userConfig;
    private WX_LoginBrocast wxLoginReceiver;
    private CircleImageView avatarView;


    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.setting_new;
    }

    @Override
    protected void initViews() {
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

        // The avatar is clickable and opens the gallery/camera menu through viewClick.
        avatarView=getView(R.id.img_circle);
        avatarView.setOnClickListener(this);
        getView(R.id.rel_name).setOnClickListener(this);
        nicknameView = getView(R.id.tx_nickname);
        nicknameView.setText(userConfig.nickname);
        wxNumEdit = getView(R.id.tx_weixin);
        TextView phoneNumView = getView(R.id.tx_phoneNum);
        wxNumEdit.setText(userConfig.wx_num);
        phoneNumView.setText(userConfig.phone);
        wxNameView = getView(R.id.tx_wx);
        wxNameView.setText(userConfig.nickname);//默认与用户昵称一致

        getView(R.id.rel_bind_wx).setOnClickListener(this);
        getView(R.id.tx_save).setOnClickListener(this);
        getView(R.id.setting_cancle).setOnClickListener(this);
        getView(R.id.setting_replace).setOnClickListener(this);

        if (!TextUtils.isEmpty(userConfig.icon)) {
            if (!userConfig.icon.startsWith("http")) {
                Picasso.with(activity).load("file://" + userConfig.icon)
                        .resize(300, 300)
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.mipmap.aa)
                        .error(R.mipmap.aa)
                        .into(avatarView);
            } else {
                Picasso.with(activity).load(userConfig.icon)
                        .config(Bitmap.Config.RGB_565)
                        .resize(300, 300)
                        .centerCrop()
                        .placeholder(R.mipmap.aa)
                        .error(R.mipmap.aa)
                        .into(avatarView);
            }
        }
        // Registration here is paired with unregisterRecevier in onDestroy.
        registerWxReceiver();
    }

    //与 Context.RECEIVER_NOT_EXPORTED 取值一致
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * On API 33 and above the receiver is registered as not exported. Below that, senders must
     * hold WXEntryActivity.WX_LOGIN_PERMISSION. The null scheduler makes onReceive run on the main
     * thread, so UI calls inside it are allowed.
     */
    private void registerWxReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_LOGIN");//只有持有相同的action的接受者才能接收此广播
        wxLoginReceiver = new WX_LoginBrocast();
        //动态注册，仅接收本应用发出的广播
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(wxLoginReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(wxLoginReceiver, intentFilter, WXEntryActivity.WX_LOGIN_PERMISSION, null);
        }
    }

    //绑定微信登录广播返回的账号
    private void bindWechat(final String openid, final String unionid, final String wxName, final String wx_avatar) {
        // The loading dialog opened here is closed in both onError and handleResponse.
        showLoadingDialog(activity, "绑定中...");
        Map<String, String> param = new HashMap<>();
        // The sign is the DES-encrypted string "account,wxbind," followed by the shared sign key,
        // the same module,action,key pattern that requestLogout uses for "account,logout,".
        param.put("sign", DesEncryptor.encrypt("account,wxbind," + Configure.sign_key));
        // Each field is added only when non-empty, so a missing unionid, avatar or name is left
        // out of the form rather than sent as an empty value.
        if (!TextUtils.isEmpty(openid)) {
            param.put("openid", openid);
        }
        if (!TextUtils.isEmpty(unionid)) {
            param.put("unionid", unionid);
        }
        if (!TextUtils.isEmpty(wx_avatar)) {
            param.put("icon", wx_avatar);
        }
        if (!TextUtils.isEmpty(wxName)) {
            param.put("nickname", wxName);
        }
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "account/wxbind")
                .params(param)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("微信绑定出现未知异常");
                        dismissLoadingDialog();
                    }

                    public void handleResponse(final String response, int id) {
                        try {
                            // The dialog is dismissed before parsing so it closes even when the
                            // body is not valid JSON. In that case the JSONException is only
                            // printed, and no toast or profile update follows.
                            dismissLoadingDialog();
                            JSONObject json = new JSONObject(response);
                            // The server message is toasted whatever the code. Only code 200
                            // applies the WeChat name and avatar locally.
                            showToast(json.getString("msg"));
                            int code = json.getInt("code");
                            if (code == 200) {
                                updateProfile(wxName, wx_avatar);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * An empty name or avatar leaves the current value untouched. A new name updates both the
     * nickname and the WeChat-name labels, because they show the same field.
     */
    private void updateProfile(final String wxName, String wx_avatar) {
        if (!TextUtils.isEmpty(wxName)) {
            userConfig.nickname=wxName;
            nicknameView.setText(userConfig.nickname);
            wxNameView.setText(userConfig.nickname);
        }
        if (!TextUtils.isEmpty(wx_avatar)) {
            userConfig.icon=wx_avatar;
            Picasso.with(activity)
                    .load(userConfig.icon)
                    .config(Bitmap.Config.RGB_565)
                    .resize(300, 300)  //这里用于调整图片大小；这里需同时设定
                    .centerCrop()
                    .placeholder(R.mipmap.aa)
                    .error(R.mipmap.aa)
                    .into(avatarView);
        }
    }


    /**
     * Inner (non-static) receiver, so it can call bindWechat and showToast on the enclosing
     * activity.
     */
    public class WX_LoginBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The explicit action check repeats the filter so that only WX_LOGIN intents are ever
            // read for extras.
            if (!TextUtils.isEmpty(action) && action.equals("WX_LOGIN")) {
                String openid = intent.getStringExtra("openid");
                String unionid = intent.getStringExtra("unionid");
                String wxName = intent.getStringExtra("nickname");
                String wx_avatar = intent.getStringExtra("headimgurl");
                // openid is the only required extra. Without it nothing is sent and the
                // lost_openid message is shown, while the other extras may be null and are dropped
                // by bindWechat.
                if (!TextUtils.isEmpty(openid)) {
                    bindWechat(openid, unionid, wxName, wx_avatar);
                } else {
                    showToast(getString(R.string.lost_openid));
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        try {
            // Flag 0 asks for the package info with no extra sections. If the package cannot be
            // found, versionName falls back to an empty string.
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
     * Any exception from the size calculation is printed and leaves the label's previous text in
     * place.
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
        // Child-activity request codes used here are 101 for the name picker and 99 for account
        // replacement. The results are handled in onActivityResult.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_circle:
                showAvatarMenu();
                break;
            case R.id.rel_name:
                startActivityForResult(new Intent(activity, SelectNameActivity.class), 101);
                break;
            case R.id.rel_user_msg:
                navigateTo(UserMsgActivity.class);
                break;
            case R.id.setting_retake:
                navigateTo(Forget_Pwd_Activity.class);
                break;
            case R.id.setting_update:

                break;
            case R.id.setting_cath:
                // The cache is cleared first, then both preference files. An exception at any step
                // skips the later steps and the toast. On success the label is blanked rather than
                // recomputed.
                try {
                    CacheUtils.clearCache(SettingNewActivity.this);
                    PrefsStore prefsStore = new PrefsStore(context, "MySharedPre");
                    prefsStore.clearAll();
                    prefsStore = new PrefsStore(context, "MySharedPre_His");
                    prefsStore.clearAll();
                    showToast("缓存已清理");
                    cacheText.setText("");
                } catch (Exception e) {

                }
                break;

            case R.id.setting_exit:
                // The flag must be set before the dialog opens, because onDialogOk reads it to
                // choose between logout (true) and cancellation (false).
                isLogoutAction = true;
                showConfirmDialog(activity, getString(R.string.is_logout));
                break;
            case R.id.setting_cancle:
                isLogoutAction = false;
                showConfirmDialog(activity, getString(R.string.cancle_account_ok));
                break;
            case R.id.setting_replace:
                Intent intent = new Intent(this, Account_Replace_Activity.class);
                startActivityForResult(intent, 99);
                break;
            case R.id.rel_bind_wx:
                // Binding is offered only while no WeChat open id is stored. Otherwise the user is
                // told the account is already bound.
                if (TextUtils.isEmpty(userConfig.wx_open_id)) {
                    startWxLogin();
                } else {
                    showToast(getString(R.string.binded));
                }
                break;
            case R.id.tx_save:
                final String wxNum = wxNumEdit.getText().toString();
                // Empty input is rejected with a toast. The return leaves viewClick at once
                // instead of only ending the switch.
                if (TextUtils.isEmpty(wxNum)) {
                    showToast(getString(R.string.set_wx_num));
                    return;
                }
                toggleSoftInput(wxNumEdit, true);
                //修改成功后才修改本地用户数据
                changeWxNum(wxNum);
                break;
        }
    }


    /**
     * The typed value is copied into userConfig only on code 200. A network failure just closes
     * the dialog, and the edit box keeps the typed text in every case.
     */
    private void changeWxNum(final String wxNum) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("wx_num", wxNum);
        ApiClient.postWithParams("account", "change", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    showToast(json.getString("msg"));
                    int code = json.getInt("code");
                    if (code == 200) {
                        userConfig.wx_num = wxNum;//用于更新资料
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 微信登录
     */
    private void startWxLogin() {
        // The third argument asks the SDK to check the app signature. registerApp must run with
        // the same app id before sendReq.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wxAppId, true);
        if (mWxApi != null) {
            mWxApi.registerApp(AppConfig.wxAppId);
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo requests profile access, which matches the receiver reading nickname
            // and headimgurl alongside openid.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mWxApi.sendReq(req);
        }
    }

    private void showAvatarMenu() {
        // Menu position 0 opens the gallery and 1 opens the camera. Any other position does
        // nothing.
        MenuDialogUtils.showMenuDialog(this, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
    }

    /**
     * Uses request code 3. If no app can handle ACTION_PICK, startActivityForResult throws and a
     * toast is shown instead.
     */
    protected void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kept across the camera round trip so handlePickResult can find the photo when the camera
     * returns no data Uri.
     */
    private String photoPath;

    protected void openCamera() {
        try {
            // The target file is created in advance so the camera app has an existing file to
            // write into. A failed createNewFile is only printed.
            photoPath = FileUtils.createImageFile(activity);
            File out = new File(photoPath);
            if (!out.exists()) {
                try {
                    out.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            int currentapiVersion = Build.VERSION.SDK_INT;
            Uri imageUri;
            if (currentapiVersion < 24) {
                imageUri = Uri.fromFile(out);
            } else {
                imageUri = FileProvider.getUriForFile(activity, getResources().
                        getString(R.string.app_packe_name_phone) + ".fileprovider", out);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 1 is routed to handlePickResult(false, ...) on RESULT_OK.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Codes 1 and 3 come from camera and gallery, 99 from account replacement, 101 from the
        // name picker and 102 from Cropper_Activity. Any other code, or a result other than OK, is
        // ignored here, except for the 99 case below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handlePickResult(false, intent);
                    break;
                case 3:
                    handlePickResult(true, intent);
                    break;
                case 99:
                    // A successful account replacement ends the current session the same way a
                    // confirmed logout does.
                    requestLogout();
                    logout();
                    finish();
                    break;
                case 101:
                    String name = intent.getStringExtra("nickname");
                    if (!TextUtils.isEmpty(name)) {
                        nicknameView.setText(name);
                        wxNameView.setText(name);
                        userConfig.nickname = name;
                    }
                    break;
                case 102:
                    logoUrl = intent.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        userConfig.icon = logoUrl;
                        Picasso.with(activity).load("file://" + logoUrl)
                                .resize(300, 300)
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.mipmap.aa)
                                .error(R.mipmap.aa)
                                .into(avatarView);
                    }
                    break;
            }
        } else if (resultCode == 1 && requestCode == 99) {
            setResult(1);
            finish();
        }
        // super runs last for every result, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Gallery results always carry a Uri. Some camera apps return the saved image's Uri in data,
     * while others return no data when EXTRA_OUTPUT is set. The fallback then compresses the file
     * at photoPath and sends it to cropping with request 102.
     */
    private void handlePickResult(boolean gallery, Intent data) {
        if (gallery) {
            cropImageFromUri(data);
        } else {
            if (data != null && data.getData() != null) {
                cropImageFromUri(data);
            } else if (!TextUtils.isEmpty(photoPath)) {
                String cropPath = FileUtils.compressImage(photoPath, activity);
                Intent intent = new Intent(activity, Cropper_Activity.class);
                intent.putExtra("img_url", cropPath);
                startActivityForResult(intent, 102);
            }
        }
    }

    private void cropImageFromUri(Intent data) {
        Uri uri = data.getData();
        String filePath = "";
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = this.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA},
                    null,
                    null,
                    null);
            // A null cursor ends the pick silently, with no toast.
            if (null == cursor) {
                return;
            }
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty cursor or a missing DATA column leaves filePath as "", so the cropping step
            // below is skipped.
            if (cursor.moveToFirst() && index >= 0) {
                filePath = cursor.getString(index);
            }
            cursor.close();
            if (!TextUtils.isEmpty(filePath)) {
                filePath = FileUtils.compressImage(filePath, activity);
                Intent intent = new Intent(activity, Cropper_Activity.class);
                intent.putExtra("img_url", filePath);
                startActivityForResult(intent, 102);
            }

        } else {
            filePath = uri.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                filePath = FileUtils.compressImage(filePath, activity);
                Intent intent = new Intent(activity, Cropper_Activity.class);
                intent.putExtra("img_url", filePath);
                startActivityForResult(intent, 102);
            }
        }
    }

    //用于裁剪的照片路径的临时保存
    private String logoUrl;
    /**
     * Defaults to logout. It is switched by the exit and cancel-account clicks just before the
     * shared dialog opens.
     */
    private boolean isLogoutAction = true;//用于区分是退出还是注销

    /**
     * super runs first so the base class handles the dialog before this screen acts on the choice.
     */
    @Override
    public void onDialogOk() {
        super.onDialogOk();
        if (isLogoutAction) {
            // The logout request is fired without waiting for it. Its Authorization header is
            // built inside requestLogout before logout runs, so it carries the token held at that
            // moment. The screen then closes immediately.
            requestLogout();
            logout();
            finish();
        } else {
            cancelAccount();
        }
    }


    /**
     * On code 200 the local logout and finish are delayed by 500 ms through the base handler. If
     * the handler is null, the method returns and no logout happens. Other codes only toast the
     * server message and keep the screen open.
     */
    private void cancelAccount() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postPlain("account", "cancel", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    showToast(json.getString("msg"));
                    int code = json.getInt("code");
                    if (code == 200) {
                        if (handler == null) {
                            return;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                logout();
                                finish();
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求登出接口
     */
    private void requestLogout() {
        // The dialog is dismissed on success, on a network error and on any parsing exception, so
        // it cannot stay open whatever the server returns.
        showLoadingDialog(activity, "退出登录...");
        OkHttpUtils.get()
                .url(AppConfig.baseUrl + "account/logout")
                .addParams("sign", DesEncryptor.encrypt("account,logout," + Configure.sign_key))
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


    @Override
    protected void onDestroy() {
        // The receiver is unregistered after super.onDestroy, on every destroy of this activity.
        super.onDestroy();
        unregisterRecevier();
    }

    private void unregisterRecevier() {
        // The null check covers a destroy that happens before registerWxReceiver ran, when there
        // is nothing to unregister.
        if (wxLoginReceiver != null) {
            this.unregisterReceiver(wxLoginReceiver);
        }
    }
}
