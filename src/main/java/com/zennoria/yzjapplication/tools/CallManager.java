/*
 * Opens an outgoing call screen, and in test mode holds it back until there is a location fix and
 * a bound WeChat account. callOut either opens OutCallActivity at once or registers a WX_LOGIN
 * receiver, clears the stored coordinates and asks for coarse-location permission. A successful
 * fix is written into the shared UserConfig and triggers the server binding check. A bound account
 * with a fix opens the call screen; otherwise a CallDialog prompts for location (action 1) or
 * WeChat (action 2). Choosing WeChat sends an auth request whose result returns through the
 * receiver and is posted to the server, ending at the same location test.
 */
package com.zennoria.yzjapplication.tools;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import com.zennoria.yzjapplication.activity.OutCallActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CallDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.wxapi.WXEntryActivity;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the location listener and the dialog's select listener, so every asynchronous
 * step calls back into this one instance and reads the call target saved by callOut.
 */
public class CallManager implements TencentLocationListener, CallDialog.OnSelectListener {
    private Activity activity;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Name, phone and flag are kept by callOut so that later callbacks (the binding check and the
     * WeChat bind) can open the call screen with the same values.
     */
    private String callName;
    private String callPhone;
    private boolean isSj;
    /**
     * Used only for the delayed location hint posted in startLocating.
     */
    private Handler handler;
    private TencentLocationManager locationManager;
    /**
     * Singleton shared with other code; its new_lat and new_lnt act as the "has been located" test
     * everywhere in this class.
     */
    private final UserConfig userConfig;//用户数据
    /**
     * Set from the server's answers but not read by the methods of this class.
     */
    private boolean bindWx;//是否绑定微信
    /**
     * Registered by callOut in test mode and unregistered when the call screen is opened.
     */
    private WX_LoginBrocast receiver;

    /**
     * Only stores the activity, preferences and the UserConfig singleton; no receiver or location
     * request is made until callOut.
     */
    public CallManager(Activity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("aicall_config", Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (handler == null)
            handler = new Handler();
        userConfig = UserConfig.instance();
    }

    /**
     * In test mode nothing opens directly; the call screen opens later from checkWxBinding or
     * bindWechat, once both the location and binding conditions hold.
     */
    public void callOut(String name, String phone, boolean isSj) {
        callName = name;
        callPhone = phone;
        this.isSj = isSj;
        if (AppConfig.testMode) {
            registerLoginReceiver();
            // Zeroing the coordinates forces a fresh fix for each call, since every later check
            // treats only values above zero as located.
            userConfig.new_lat = 0;
            userConfig.new_lnt = 0;
            requestLocationPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            startOutCallActivity(name, phone, isSj);
        }
    }

    private void startOutCallActivity(String name, String phone, boolean isSj) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("phone", phone);
        // The flag goes under the key "isSJ", with a capital J, unlike the parameter name.
        bundle.putBoolean("isSJ", isSj);
        activity.startActivity(new Intent(activity, OutCallActivity.class).putExtras(bundle));
        // receiver is non-null only after callOut has run in test mode; unregistering here stops
        // further WX_LOGIN broadcasts once the call screen is open.
        if (receiver != null)
            activity.unregisterReceiver(receiver);
    }

    /**
     * 检查是否已绑定微信
     */
    private void checkWxBinding() {
        // Posts the "checkwx" action with default parameters; onFailure is empty, so a failed
        // request ends the flow with no prompt.
        ApiClient.postWithDefaults("extra", "checkwx", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 with a data.bind_wx field leads anywhere; any other response,
                    // or a parse error, leaves the flow stopped.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("bind_wx")) {
                            String bind_wx = data.getString("bind_wx");
                            // Exactly "1" means bound. Example: "1" with lat 30 and lnt 120 opens
                            // the call screen, while "0" or an empty value shows the WeChat prompt
                            // (action 2).
                            if (!TextUtils.isEmpty(bind_wx) && bind_wx.equals("1")) {
                                bindWx = true;
                                //已绑定,判断是否已定位
                                if (userConfig.new_lat > 0 && userConfig.new_lnt > 0)
                                    startOutCallActivity(callName, callPhone, isSj);
                                else
                                    showPrompt(1);
                            } else {
                                bindWx = false;
                                showPrompt(2);
                            }
                        }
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

    /**
     * 注册广播接受微信登录信息
     */
    private void registerLoginReceiver() {
        // The receiver is an inner class, so its broadcasts reach this instance's bindWechat and
        // the stored call target.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("WX_LOGIN");
        receiver = new WX_LoginBrocast();
        // From Android 13 on, a receiver must declare its export status, and RECEIVER_NOT_EXPORTED
        // limits it to the app's own broadcasts. Older versions instead require senders to hold
        // WX_LOGIN_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter, WXEntryActivity.WX_LOGIN_PERMISSION, null);
        }
    }

    /**
     * 微信登录广播
     */
    public class WX_LoginBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("WX_LOGIN")) {
                String openid = intent.getStringExtra("openid");
                String unionid = intent.getStringExtra("unionid");
                String nickname = intent.getStringExtra("nickname");
                String headimgurl = intent.getStringExtra("headimgurl");
                // openid is required to bind; unionid, nickname and headimgurl may be missing and
                // are then left out of the request.
                if (!TextUtils.isEmpty(openid))
                    bindWechat(openid, unionid, nickname, headimgurl);
                else
                    Toast.makeText(activity, "微信授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 绑定微信
     */
    private void bindWechat(String openid, String unionid, String nickname, String headimgurl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", openid);
        if (!TextUtils.isEmpty(unionid))
            params.put("unionid", unionid);
        if (!TextUtils.isEmpty(nickname))
            params.put("nickname", nickname);
        // The avatar URL is sent under the key "icon".
        if (!TextUtils.isEmpty(headimgurl))
            params.put("icon", headimgurl);
        // The server message is toasted whatever the code; a 200 leads to the same location test
        // as in checkWxBinding, with its two branches written the other way round.
        ApiClient.postWithParams("account", "wxbind", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getInt("code") == 200) {
                        bindWx = true;
                        //已绑定,判断是否已定位
                        if (!(userConfig.new_lat > 0 && userConfig.new_lnt > 0))
                            showPrompt(1);
                        else
                            startOutCallActivity(callName, callPhone, isSj);
                    } else {
                        bindWx = false;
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

    /**
     * Only ACCESS_COARSE_LOCATION goes on to locating; any other permission is checked or
     * requested with no follow-up. A denial does nothing, so the user must start the call again.
     */
    private void requestLocationPermission(final String permission) {
        if (PermissionsUtil.hasPermission(activity, new String[]{permission})) {
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                startLocating();
        } else {
            Toast.makeText(activity, "请打开定位相关权限", Toast.LENGTH_SHORT).show();
            PermissionsUtil.requestPermission(activity, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                        startLocating();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                }
            }, new String[]{permission});
        }
    }

    /**
     * 定位
     */
    private void startLocating() {
        // Nested try blocks remove this listener from the manager when an exception occurs at any
        // stage.
        try {
            if (locationManager == null) {
                locationManager = TencentLocationManager.getInstance(activity);
            }
            if (locationManager == null) {
                return;
            }

            try {
                TencentLocationRequest request = TencentLocationRequest.create();
                if (request == null)
                    return;

                // The admin-area level makes the callback carry the nation, province, city and
                // district that onLocationChanged copies. The interval is 10,000 ms, but
                // onLocationChanged removes updates after its first callback, so each request
                // gives a single reading.
                request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)//地址信息（行政区划信息）定位
                        .setAllowCache(true)//设置允许使用缓存定位
                        .setInterval(10000)//设置定位周期
                        .setAllowDirection(true);//设置返回手机当前朝向

                try {
                    int error = locationManager.requestLocationUpdates(request, this);
                    // A non-zero result means the request was not accepted; the location prompt
                    // lets the user retry through onSelect.
                    if (error != 0) {
                        showPrompt(1);
                        return;
                    }
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The hint shows only if both coordinates are still at or below
                                // zero after 500 ms. Example: lat 0 and lnt 0 shows it, while lat
                                // 30 and lnt 0 does not. The pending request is not cancelled.
                                if (userConfig.new_lat <= 0 && userConfig.new_lnt <= 0)
                                    Toast.makeText(activity, "请打开手机位置定位相关设置", Toast.LENGTH_SHORT).show();
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    if (locationManager != null) {
                        locationManager.removeUpdates(this);
                    }
                }
            } catch (Exception e) {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            }
        } catch (Exception e) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    /**
     * Any callback, success or error, ends the update request, so each startLocating yields at
     * most one reading.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == 0) {
            if (location != null) {
                try {
                    userConfig.new_country = location.getNation();//定位获取到的国家
                    userConfig.new_sheng = location.getProvince();//定位获得省
                    userConfig.new_shi = location.getCity();//定位获得市
                    userConfig.new_xian = location.getDistrict();//定位获得县
                    // The double coordinates are narrowed to float, which keeps about seven
                    // significant digits.
                    userConfig.new_lat = (float) location.getLatitude();//定位获取到的纬度
                    userConfig.new_lnt = (float) location.getLongitude();//定位获取到的经度
                    // Only a fix with both values above zero moves on to the binding check. For
                    // example, lat 30.5 and lnt -70 is stored but stops the flow with no prompt.
                    if (userConfig.new_lat > 0 && userConfig.new_lnt > 0) {
                        checkWxBinding();
                    }
                } catch (Exception e) {

                }
            }
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * 弹出弹窗
     *
     * @param action 1:定位相关授权;2:微信相关授权
     */
    public void showPrompt(final int action) {
        // The action number is passed into the dialog and returned to onSelect, which maps 1 to
        // location and 2 to WeChat.
        CallDialog callDialog = new CallDialog(activity, action);
        callDialog.setListener(this);
        // Touching outside the dialog does not dismiss the prompt.
        callDialog.setCanceledOnTouchOutside(false);
        callDialog.show();
    }

    @Override
    public void onSelect(int action) {
        // Any action other than 1 or 2 does nothing.
        switch (action) {
            case 1://定位相关授权
                requestLocationPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case 2://微信相关授权
                sendWxAuth();
                break;
        }
    }

    /**
     * Creates the WeChat API and registers it with the configured app id, then asks for the
     * snsapi_userinfo scope. The answer is expected back as the WX_LOGIN broadcast handled by
     * WX_LoginBrocast.
     */
    private void sendWxAuth() {
        // 通过WXAPIFactory工厂方法创建IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.wxAppId,
                true);
        if (api != null) {
            // 将应用的appid注册到微信
            api.registerApp(AppConfig.wxAppId);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
}
