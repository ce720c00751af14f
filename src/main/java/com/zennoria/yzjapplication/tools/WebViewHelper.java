/*
 * Hides page elements named in AppConfig.hiddenPageElements by injecting JavaScript into a
 * WebView.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.webkit.WebView;

import com.zennoria.yzjapplication.net.AppConfig;

public class WebViewHelper {
    //注入脚本，移除页面中按配置的class/id标识的元素
    public static void hideBanners(Context ctx, WebView webView) {
        String js = "javascript:function hideBanner() {";
        if (AppConfig.hiddenPageElements != null && AppConfig.hiddenPageElements.size() > 0) {
            String[] names = AppConfig.hiddenPageElements.toArray(new String[AppConfig.hiddenPageElements.size()]);
            for (int i = 0; i < names.length; i++) {
                //转义后再拼入脚本字符串
                String name = names[i] == null ? null : names[i].replace("\\", "\\\\").replace("'", "\\'");
                // For each name, removes the first element with that class and the element with
                // that id.
                js += "var banners" + i + " = document.getElementsByClassName('" + name + "');if(banners" + i + "[0])banners" + i + "[0].remove();var banners_id" + i + " = document.getElementById('" + name + "');if(banners_id" + i + ")banners_id" + i + ".remove();";
            }
        }
        js += "}";
        // The function is defined in one javascript: URL and called in a second. With no names
        // configured, the function has an empty body.
        webView.loadUrl(js);
        webView.loadUrl("javascript:hideBanner();");
    }
}
