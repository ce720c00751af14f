package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by a registry): there is no Taobao app
 * to hand the link to, so openByUrl loads it into the given WebView, or else opens it in the host
 * app's own web screen (activity.WebActivity, extra "url"); without one it fails through the
 * callback.
 */
public class AlibcTrade {
    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> exParams, AlibcTradeCallback callback) {
        // identity, showParams, taokeParams, exParams and both WebView clients are ignored here.
        // Baichuan uses them to choose how and where the page opens.
        if (webView != null) {
            webView.loadUrl(url);
            return 0;
        }
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".activity.WebActivity")
                .putExtra("url", url);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) callback.onFailure(-1, "no app opens " + url);
            return -1;
        }
        activity.startActivity(intent);
        return 0;
    }
}
