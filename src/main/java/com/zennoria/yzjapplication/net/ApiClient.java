/*
 * Wraps OkHttpUtils so every backend request carries the same extras. These are the form fields
 * exchange_gold=true, mobile_globle_model=android, user_id and is_free_display=1, plus a Bearer
 * token header. Each request also gets a sign made by DesEncryptor from URL segments joined by
 * commas with Configure.sign_key appended, and all of these values are read from UserConfig at
 * call time. URLs are AppConfig.baseUrl followed by the segments, so baseUrl must be set first.
 * The asynchronous variants hand the raw body to an ApiCallback without looking at its content,
 * while postSync blocks and returns the body.
 */
package com.zennoria.yzjapplication.net;

import android.text.TextUtils;

import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ApiClient {

    /**
     * Receives results from the asynchronous helpers. onSuccess gets the raw response body
     * whatever its JSON says, and onFailure gets the call, the exception and the int that
     * OkHttpUtils passes to onError.
     */
    public interface ApiCallback {
        void onSuccess(String response);

        void onFailure(Call call, Exception e, int errorId);
    }

    /**
     * Mutates the caller's map: when it has no "order" key and UserConfig.trader_order is
     * non-empty, that value is added, so a caller-supplied order always wins. For example, module
     * "goods" and path "list" post to baseUrl + "goods/list" with a sign over "goods,list," plus
     * the key.
     */
    public static void postWithParams(String moduleName, String path, Map<String, String> params, ApiCallback callback) {
        UserConfig userConfig = UserConfig.instance();
        if (!params.containsKey("order") && !TextUtils.isEmpty(userConfig.trader_order)) {
            params.put("order", userConfig.trader_order);
        }
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + moduleName + "/" + path)
                .params(params)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addParams("is_free_display", "1")
                .addParams("sign", DesEncryptor.encrypt(moduleName + "," + path + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        callback.onFailure(call, e, i);
                    }

                    // An exception thrown by the caller's onSuccess is caught and printed here, so
                    // it never reaches OkHttpUtils; onFailure runs unguarded.
                    public void handleResponse(String response, int i) {
                        try {
                            callback.onSuccess(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts to baseUrl + moduleName/method/path but signs only method and path. For
     * ("shop","item","detail") the URL ends in "shop/item/detail" while the sign covers
     * "item,detail," plus the key. The caller's map gets "order" the same way as in
     * postWithParams.
     */
    public static void postWithPath(String moduleName, String method, String path, HashMap<String, String> params, ApiCallback callback) {
        UserConfig userConfig = UserConfig.instance();
        if (!params.containsKey("order") && !TextUtils.isEmpty(userConfig.trader_order)) {
            params.put("order", userConfig.trader_order);
        }
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + moduleName + "/" + method + "/" + path)
                .params(params)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addParams("is_free_display", "1")
                .addParams("sign", DesEncryptor.encrypt(method + "," + path + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        callback.onFailure(call, e, i);
                    }

                    public void handleResponse(String response, int i) {
                        try {
                            callback.onSuccess(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds its own map, so nothing of the caller's is changed. The fixed fields, the optional
     * order and the sign all go in as params rather than through addParams, which gives the same
     * body as postWithParams with an empty map.
     */
    public static void postWithDefaults(String moduleName, String path, ApiCallback callback) {
        UserConfig userConfig = UserConfig.instance();
        HashMap<String, String> params = new HashMap<>();
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        params.put("user_id", userConfig.uid);
        params.put("is_free_display", "1");
        if (!TextUtils.isEmpty(userConfig.trader_order)) {
            params.put("order", userConfig.trader_order);
        }
        params.put("sign", DesEncryptor.encrypt(moduleName + "," + path + "," + Configure.sign_key));
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + moduleName + "/" + path)
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        callback.onFailure(call, e, i);
                    }

                    public void handleResponse(String response, int i) {
                        try {
                            callback.onSuccess(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only forwards to postWithParams, so the passed map gets the same "order" insertion.
     */
    public static void postWithDefaults(String moduleName, String path, HashMap<String, String> params, ApiCallback callback) {
        postWithParams(moduleName, path, params, callback);
    }

    /**
     * Blocks the calling thread, so it must not run on Android's main thread. It returns the body
     * whatever the HTTP status, and no "order" field is sent. An IOException is printed and
     * becomes an empty string, which callers cannot tell apart from an empty body.
     */
    public static String postSync(String moduleName, String path) {
        UserConfig userConfig = UserConfig.instance();
        try {
            Response response = OkHttpUtils.post()
                    .url(AppConfig.baseUrl + moduleName + "/" + path)
                    .addParams("exchange_gold", "true")
                    .addParams("mobile_globle_model", "android")
                    .addParams("user_id", userConfig.uid)
                    .addParams("is_free_display", "1")
                    .addParams("sign", DesEncryptor.encrypt(moduleName + "," + path + "," + Configure.sign_key))
                    .addHeader("Authorization", "Bearer " + userConfig.token)
                    .build()
                    .execute();
            // A response body can be read only once, so this returned string is the only copy.
            return String.valueOf(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the same fixed fields and sign as the other helpers, but no caller params and no
     * "order".
     */
    public static void postPlain(String moduleName, String path, ApiCallback callback) {
        UserConfig userConfig = UserConfig.instance();
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + moduleName + "/" + path)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addParams("is_free_display", "1")
                .addParams("sign", DesEncryptor.encrypt(moduleName + "," + path + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        callback.onFailure(call, e, i);
                    }

                    public void handleResponse(String response, int i) {
                        try {
                            callback.onSuccess(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * GET variant: the params and fixed fields go into the query string instead of a form body. No
     * "order" is added, unlike in the POST helpers that take a map.
     */
    public static void getWithParams(String moduleName, String path, HashMap<String, String> params, ApiCallback callback) {
        UserConfig userConfig = UserConfig.instance();
        OkHttpUtils.get()
                .url(AppConfig.baseUrl + moduleName + "/" + path)
                .params(params)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("user_id", userConfig.uid)
                .addParams("is_free_display", "1")
                .addParams("sign", DesEncryptor.encrypt(moduleName + "," + path + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        callback.onFailure(call, e, i);
                    }

                    public void handleResponse(String response, int i) {
                        try {
                            callback.onSuccess(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }
}
