/*
 * Receives WeChat SDK callbacks through the intent this activity is started or restarted with. A
 * successful SendAuth response starts two chained GET requests: the auth code is exchanged for an
 * access token and openid, then those two fetch the user's profile, whose fields are broadcast in
 * a "WX_LOGIN" intent limited to this app's package. Any other request or response finishes the
 * activity quietly; a failed request or an unreadable reply finishes it with a toast.
 */
package com.zennoria.yzjapplication.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Where the WeChat app hands back the answer to a SendAuth.Req: exchanges the auth code for the
 * user's openid and profile at WeChat's web API and broadcasts "WX_LOGIN" (openid, unionid,
 * nickname, headimgurl) to the screen that asked (login, settings, dialer).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** WeChat's web API. */
    public static String wxApiUrl = "https://api.weixin.qq.com/";
    /** Signature permission that a "WX_LOGIN" sender must hold below API 33, so only this app's broadcast is taken. */
    public static final String WX_LOGIN_PERMISSION = "com.zennoria.yzjapplication.permission.WX_LOGIN";
    /**
     * Set in onCreate; onNewIntent relies on it being there.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, false);
        // handleIntent reads the SDK's extras and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied logins and responses of other types end here, with no toast and no
        // broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast to SendAuth.Resp is reached only when the type is COMMAND_SENDAUTH.
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getAccessToken(String code) {
        OkHttpUtils.get()
                .url(wxApiUrl + "sns/oauth2/access_token")
                .addParams("appid", AppConfig.wxAppId)
                .addParams("secret", AppConfig.wxAppSecret)
                .addParams("code", code)
                .addParams("grant_type", "authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when a key is missing, as in a reply
                            // carrying an error instead of a token, which then lands in fail.
                            getUserInfo(json.getString("access_token"), json.getString("openid"));
                        } catch (Exception e) {
                            fail();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail();
                    }
                });
    }

    private void getUserInfo(String accessToken, final String openid) {
        OkHttpUtils.get()
                .url(wxApiUrl + "sns/userinfo")
                .addParams("access_token", accessToken)
                .addParams("openid", openid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // setPackage keeps the broadcast inside this app's package.
                            Intent intent = new Intent("WX_LOGIN").setPackage(getPackageName());
                            // Only openid is required here; the other fields fall back to
                            // optString's default when absent.
                            intent.putExtra("openid", json.getString("openid"));
                            intent.putExtra("unionid", json.optString("unionid"));
                            intent.putExtra("nickname", json.optString("nickname"));
                            intent.putExtra("headimgurl", json.optString("headimgurl"));
                            sendBroadcast(intent);
                            // The activity finishes only after the broadcast has been sent.
                            finish();
                        } catch (Exception e) {
                            fail();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail();
                    }
                });
    }

    private void fail() {
        // The same toast serves parse errors and request errors.
        Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show();
        finish();
    }
}
