/*
 * Places an outbound call through the server and shows its progress. initViews reads the callee
 * name and phone from the intent, cleans the number and calls placeCall. placeCall posts the call
 * request and, by response code, shows the server message, plays an optional waiting sound, writes
 * a call log row, opens a recharge dialog or logs out. Several delayed finish() tasks on handler
 * bound how long the screen stays up. CallDialog choices come back through onSelect, which can
 * take a one-shot location, start WeChat authorisation or place the call again, while bindWechat
 * sends authorisation results to the server; userConfig is the shared state read and written
 * throughout.
 */
package com.zennoria.yzjapplication.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CallDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OutCallActivity extends BaseActivity implements TencentLocationListener, CallDialog.OnSelectListener {
    private String calleeName;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private String calleePhone;
    private TextView callNameView;
    private TextView callNumView;
    private TextView callStateView;
    private ImageView avatarView, hangupButton;
    private TencentLocationManager locationManager;
    private UserConfig userConfig;
    /**
     * Set by bindWechat from the server reply: true after code 200, false after any other code,
     * and left unchanged when the reply cannot be parsed.
     */
    private boolean bindSuccess;
    /**
     * Self reference used as the context for the location manager and checked for null in
     * startLocationUpdates.
     */
    private OutCallActivity activity = this;
    @Override
    protected int getLayoutId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Caches the shared UserConfig; call parameters and sound settings are read from it, and
        // onLocationChanged writes lat and lnt back into it.
        userConfig = UserConfig.instance();
        return R.layout.outcall;
    }

    /**
     * 微信授权成功后，将微信绑定到当前账号
     */
    private void bindWechat(String openid, String unionid, String nickname, String headimgurl) {
        // openid is always sent, while unionid, nickname and the avatar URL (sent as icon) are
        // added only when non-empty, so the server never receives empty strings for them.
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", openid);
        if (!TextUtils.isEmpty(unionid)) {
            params.put("unionid", unionid);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(headimgurl)) {
            params.put("icon", headimgurl);
        }
        ApiClient.postWithParams("account", "wxbind", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject object = new JSONObject(body);
                    // The server message is toasted before the code is checked, so it appears
                    // whether binding succeeded or not; a missing msg or code throws JSONException
                    // and skips the rest.
                    String msg = object.getString("msg");
                    Toast.makeText(OutCallActivity.this, msg, Toast.LENGTH_SHORT).show();
                    int code = object.getInt("code");
                    if (code == 200) {
                        //绑定成功
                        bindSuccess = true;
                        // Only strictly positive lat and lnt count as a known location: with one,
                        // dialog 3 is shown and its selection places the call through onSelect;
                        // otherwise dialog 1 asks for a location first.
                        if (userConfig.lat > 0 && userConfig.lnt > 0) {
                            showCallDialog(3);
                        } else {
                            showCallDialog(1);
                        }
                    } else {
                        bindSuccess = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected void initViews() {
        calleeName = getIntent().getStringExtra("name");
        String num = getIntent().getStringExtra("phone");
        // The phone extra is required here, since replace is called on it directly; dashes and
        // spaces are stripped, e.g. "138-0000 1234" becomes "13800001234".
        calleePhone = num.replace("-", "").replace(" ", "").trim();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        callNameView = getView(R.id.call_name);
        callNumView = getView(R.id.call_num);
        // 通话状态
        callStateView = getView(R.id.call_state);
        // 挂断电话
        hangupButton = getView(R.id.outcall_hangup);
        // 显示头像
        avatarView = getView(R.id.img_url);
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stops any waiting sound and restores the normal audio mode before leaving.
                releasePlayer();
                finish();
            }
        });
        // 显示被叫姓名和号码
        callNameView.setText(calleeName);
        callNumView.setText(calleePhone);
        // 拨打电话命令
        placeCall();
        // 超过18s,自动退出
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 18000);
    }

    private void requestLocationPermission(final String permission) {
        // If the permission is already held, updates start at once; otherwise they start from the
        // grant callback. Only the coarse-location permission starts updates, any other permission
        // is just requested, and a denial does nothing.
        boolean isAllGranted = PermissionsUtil.hasPermission(this, new String[]{permission});
        if (isAllGranted) {
            if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                startLocationUpdates();
            }
            return;
        }
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                    startLocationUpdates();
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {

            }
        }, new String[]{permission});
    }

    /**
     * Any exception while setting up the request unregisters this listener, so no half-registered
     * request is left behind.
     */
    private void startLocationUpdates() {
        try {
            if (null == activity) {
                return;
            }

            // The manager is obtained lazily and reused on later calls.
            if (null == locationManager) {
                locationManager = TencentLocationManager.getInstance(activity);
            }

            if (null == locationManager) {
                return;
            }
            try {
                TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create();
                if (null == tencentLocationRequest) {
                    return;
                }

                //设置请求级别
                tencentLocationRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
                //允许使用缓存
                tencentLocationRequest.setAllowCache(true);
                //设置周期
                tencentLocationRequest.setInterval(10000);
                //设置允许方向
                tencentLocationRequest.setAllowDirection(true);
                // Although a 10000 ms interval is set, onLocationChanged removes the updates after
                // its first callback, so in practice a single fix is taken.
                locationManager.requestLocationUpdates(tencentLocationRequest, this);
            } catch (Exception e3) {
                if (null != locationManager) {
                    locationManager.removeUpdates(this);
                }
                return;
            }
        } catch (Exception e) {
            if (null != locationManager) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String s) {
        // Every callback, success or error, removes the updates. On success the latitude and
        // longitude are narrowed from double to float into userConfig.lat and lnt, the fields
        // bindWechat and onSelect test.
        if (error == TencentLocation.ERROR_OK) {
            try {
                if (null != tencentLocation) {
                    userConfig.lat = (float) tencentLocation.getLatitude();
                    userConfig.lnt = (float) tencentLocation.getLongitude();
                }
            } catch (Exception e) {
            }
            if (null != locationManager) {
                locationManager.removeUpdates(this);
            }
        } else {
            if (null != locationManager) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and audio mode are released after the base teardown, so a sound still playing
        // when the screen closes is stopped.
        releasePlayer();
    }

    public void broadcastDate() {
        // Sends the bare action "date" with no extras after a call log row is written; no receiver
        // for it is registered here.
        Intent intent = new Intent();
        intent.setAction("date");
        sendBroadcast(intent);
    }

    /**
     * Called from the hang-up button, onDestroy and the player's completion listener, so it must
     * tolerate a null player. Stop and reset run only while playing, release always runs, and the
     * audio mode is always set back to MODE_NORMAL, undoing the MODE_IN_CALL set before playback.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * 具体拨打电话的方法
     * 获取本机号码等信息发到服务器端，服务器端拨打主叫和某叫
     */
    private void placeCall() {
        // The address is new_country, new_sheng, new_shi and new_xian joined in that order with no
        // separator.
        String address = userConfig.new_country + userConfig.new_sheng + userConfig.new_shi + userConfig.new_xian;
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        // Sends userConfig.new_lat and new_lnt as text, separate from the lat and lnt fields that
        // onLocationChanged fills. sign is DesEncryptor's result for "call,acall," followed by
        // Configure.sign_key, and the token goes in a Bearer Authorization header.
        OkHttpUtils.post().url(AppConfig.baseUrl + "call/acall")
                .addParams("caller", userConfig.phone)
                .addParams("called", calleePhone)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addParams("lat", String.valueOf(userConfig.new_lat))
                .addParams("lnt", String.valueOf(userConfig.new_lnt))
                .addParams("address", address)
                .addParams("sign", DesEncryptor.encrypt("call,acall," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the call_error text and closes the screen 5 s
                        // later, unless the 18 s timer has already done so.
                        final String callError = getString(R.string.call_error);
                        callStateView.setText(callError);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 5000);
                    }

                    // Dispatches on the code field: 200 may play a sound and logs the call, 265
                    // opens RechargeDialog with the data object, 401 calls logout, and any other
                    // code toasts msg, logs the call and closes after 800 ms. Any exception is
                    // swallowed, leaving the state text unchanged and only the 18 s timer to close
                    // the screen.
                    public void parseResponse(String body, int id) {
                        try {
                            JSONObject object = new JSONObject(body);
                            String msg = object.getString("msg");
                            callStateView.setText(msg);
                            int code = object.getInt("code");
                            if (code == 200) {
                                // On success the screen closes 8 s later; a longer waiting sound
                                // is cut off by releasePlayer in onDestroy.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 8000);
                                // With no sound configured, nothing is played and the audio mode
                                // is not changed.
                                if (TextUtils.isEmpty(userConfig.sound)) {

                                } else {
                                    // releasePlayer later resets this in-call mode and earpiece
                                    // routing.
                                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                                    audioManager.setSpeakerphoneOn(false);
                                    // 播放等待拨打电话界面的音频
                                    String soundRootPath = Environment
                                            .getExternalStorageDirectory()
                                            + "/data/";
                                    // mkdir creates only the last directory level, and its result
                                    // is not checked.
                                    File filename = new File(soundRootPath);
                                    if (!filename.exists()) {
                                        filename.mkdir();
                                    }
                                    // 123为默认声音,其他为动态音频
                                    if (!userConfig.sound.equals("123")
                                            && userConfig.sound.indexOf("/") > -1) {
                                        String soundPath = soundRootPath
                                                + userConfig.sound
                                                .substring(userConfig.sound
                                                        .lastIndexOf("/") + 1);
                                        File soundFile = new File(soundPath);
                                        if (soundFile.exists()) {
                                            mediaPlayer = new MediaPlayer();
                                            try {
                                                mediaPlayer.setDataSource(soundPath);
                                                // prepare runs synchronously, and a failure here is
                                                // only logged.
                                                mediaPlayer.prepare();
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (SecurityException e) {
                                                e.printStackTrace();
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                    if (mediaPlayer != null) {
                                        mediaPlayer.setLooping(false);
                                        mediaPlayer
                                                .setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        // When playback ends, the player is released and the audio
                                        // mode restored at once rather than waiting for finish.
                                        mediaPlayer
                                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(
                                                            MediaPlayer mediaPlayer) {
                                                        releasePlayer();
                                                    }
                                                });
                                        mediaPlayer.start();
                                    }
                                }
                                // The current time stamps an outgoing call log row of type "2";
                                // the success branch and the catch-all branch both write one,
                                // while codes 265 and 401 do not.
                                long time = System.currentTimeMillis();// 获取当前的系统时间戳
                                // 插入手机通话记录
                                insertCallLog(calleeName, calleePhone, time, "2");
                            } else if (code == 265) {
                                // The recharge dialog appears only if the reply carries data and
                                // cannot be dismissed by an outside touch; no finish is scheduled
                                // in this branch, so the 18 s timer ends the screen.
                                if (object.has("data")) {
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    if (jsonObject != null) {//余额不足提示框
                                        RechargeDialog rechargeDialog = new RechargeDialog(OutCallActivity.this, jsonObject);
                                        rechargeDialog.setCanceledOnTouchOutside(false);
                                        rechargeDialog.show();
                                    }
                                }
                            } else if (code == 401) {
                                logout();
                            } else {
                                showToast(object.getString("msg"));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 800);
                                long time = System.currentTimeMillis();// 获取当前的系统时间戳
                                // 插入手机通话记录
                                insertCallLog(calleeName, calleePhone, time, "2");
                            }
                        } catch (Exception e) {
                        }
                    }
                });

    }

    /**
     * 在系统通话记录插入一条记录
     *
     * @param name
     * @param number
     * @param time
     * @param type   〈ul〉
     *               〈li>type=1，来电：该条通话记录是来电产生的通话记录。
     *               〈li>type=2 去电：该条通话记录是去电产生的通话记录。
     *               〈li>type=3 未接：该条通话记录是来电产生的未接电记录。
     *               〈/ul〉
     */
    private void insertCallLog(String name, String number, long time, String type) {
        // Writing to the system call log needs call-log write permission; a refusal or any other
        // failure is logged and swallowed. The "date" broadcast is sent only when the insert
        // returns a row URI, and type is stored exactly as the string passed.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, time);
        values.put(CallLog.Calls.TYPE, type);
        Uri uri = null;
        try {
            uri = getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            if (uri != null) {
                broadcastDate();
            }
        } catch (Exception e) {
            Log.e("InCallActivity", "插入通话记录出错 " + e.getMessage());
        }
    }

    /**
     * Each dialog gets this activity as listener, so its choice returns to onSelect as a flag.
     */
    public void showCallDialog(int flag) {
        CallDialog dialog = new CallDialog(this, flag);
        dialog.setListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSelect(int flag) {
        // Flag 1 needs a location, 2 starts WeChat authorisation and 3 places the call; other
        // flags do nothing.
        switch (flag) {
            case 1:
                // With a known location, the flow moves straight to dialog 3.
                if (userConfig.lat > 0 && userConfig.lnt > 0) {
                    showCallDialog(3);
                    return;
                }
                requestLocationPermission("android.permission.ACCESS_COARSE_LOCATION");
                // This task is posted right after asking for a location, without checking the
                // result. After 500 ms the failure toast appears and the screen finishes even if a
                // fix arrives in time; any stored location is then used the next time this flow
                // runs.
                if (null != handler) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OutCallActivity.this, "定位失败，请重新尝试...", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }, 500);
                }
                break;
            case 2:
                sendWechatAuth();
                break;
            case 3:
                // Placing the call again posts another 18 s finish, while earlier timers from
                // initViews or the first placeCall keep running.
                placeCall();
                // 超过18s,自动退出
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 18000);
                break;
        }
    }

    //发送微信授权请求，发送后结果回调到自定义的微信回调activity中，刷新界面
    private void sendWechatAuth() {
        // The sendReq result does not come back here directly; a WX_LOGIN broadcast handled by
        // WX_LoginBrocast is what feeds bindWechat.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
        if (wxapi != null) {//注册到微信
            wxapi.registerApp(AppConfig.wxAppId);
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope requests profile access, which supplies the nickname and
            // avatar URL later passed to bindWechat.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxapi.sendReq(req);
        }
    }

    /**
     * Turns a WX_LOGIN broadcast into a bind: an empty or absent openid counts as failed
     * authorisation and only shows a toast, otherwise all four extras go to bindWechat on the
     * activity held in outCallActivity. Other actions are ignored.
     */
    public class WX_LoginBrocast extends BroadcastReceiver {
        OutCallActivity outCallActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("WX_LOGIN")) {//收到的广播是微信登录的
                String openid = intent.getStringExtra("openid");
                String unionid = intent.getStringExtra("unionid");
                String nickname = intent.getStringExtra("nickname");
                String headimgurl = intent.getStringExtra("headimgurl");
                if (TextUtils.isEmpty(openid)) {//失败
                    Toast.makeText(outCallActivity, "微信授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    outCallActivity.bindWechat(openid, unionid, nickname, headimgurl);
                }
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
