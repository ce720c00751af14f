/*
 * Sets up process-wide state once when the app starts. It copies the app name and server addresses
 * from string resources into static fields, fills the UserConfig singleton, and registers an
 * activity lifecycle callback. It also hands out one lazily built video cache proxy that every
 * caller shares.
 */
package com.zennoria.yzjapplication;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.ScreenLockCallbacks;
import com.zennoria.yzjapplication.net.AppConfig;

/**
 * The application: loads the saved user and points AppConfig at the app's server
 * (R.string.base_url).
 */
public class MyApp extends Application {
    /** Push channel of the phone maker ("xiaomi" or "huawei"); empty on other phones. */
    public static String channel = "";
    public static String appName;
    /**
     * Built on first request rather than in onCreate; the synchronized getter keeps two threads
     * from building two proxy servers.
     */
    private static HttpProxyCacheServer videoCache;

    /** The app's one video cache (MyVideoPlayer plays http videos through it). */
    public static synchronized HttpProxyCacheServer getVideoCache(Context context) {
        if (videoCache == null) {
            // The application context is used so the long-lived cache holds no reference to an
            // activity.
            videoCache = new HttpProxyCacheServer.Builder(context.getApplicationContext()).build();
        }
        return videoCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getString(R.string.app_name);
        AppConfig.baseUrl = getString(R.string.base_url);
        // Web pages use the same host as the API calls.
        AppConfig.webBaseUrl = AppConfig.baseUrl;
        UserConfig userConfig = UserConfig.instance();
        // Both calls run here, before any activity is created, so screens that read
        // UserConfig.instance() later see what they filled in.
        userConfig.getUserConfig(this);
        userConfig.getSJConfig(this);
        registerActivityLifecycleCallbacks(new ScreenLockCallbacks());
    }
}
