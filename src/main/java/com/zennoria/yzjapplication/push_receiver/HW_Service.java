/*
 * Receives HMS push tokens, stores each new token in AppConfig, sets MyApp.channel to "huawei" and
 * posts the token with the user id to sys/addtoken. The upload picks its token by channel, and it
 * can also send the MiPush registration id.
 */
package com.zennoria.yzjapplication.push_receiver;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HW_Service extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        // An empty token triggers neither storage nor upload.
        if (!TextUtils.isEmpty(token)) {
            AppConfig.huaweiPushToken = token;
            // The channel is set before uploading so uploadPushToken takes the huawei branch.
            MyApp.channel = "huawei";

            Log.i("dev_token——1", "华为:" + AppConfig.huaweiPushToken);

            uploadPushToken();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    private void uploadPushToken() {
        UserConfig config = UserConfig.instance();
        // Without a uid, nothing is sent.
        if (TextUtils.isEmpty(config.uid)){
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", config.uid);

        // An unknown channel falls back to "xiaomi" when a MiPush id exists. If the channel is
        // empty or no id exists, the request is still posted with only user_id.
        if (!TextUtils.isEmpty(MyApp.channel)) {
            if (MyApp.channel.equals("xiaomi")) {
                map.put("dev_token", AppConfig.miPushRegistrationId);
                map.put("band", MyApp.channel);
            } else if (MyApp.channel.equals("huawei")) {
                map.put("dev_token", AppConfig.huaweiPushToken);
                map.put("band", MyApp.channel);
            } else {
                if (!TextUtils.isEmpty(AppConfig.miPushRegistrationId)) {
                    MyApp.channel = "xiaomi";
                    map.put("dev_token", AppConfig.miPushRegistrationId);
                    map.put("band", MyApp.channel);
                }
            }
        }
        ApiClient.postWithParams("sys", "addtoken", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // The body is parsed only to read code; a non-JSON body is caught and its
                    // trace printed.
                    JSONObject jsonObject = new JSONObject(body);
                    jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorType) {

            }
        });
    }
}
