/*
 * WebView client that hides page banners through WebViewHelper while a page loads. Every resource
 * load triggers the hiding directly. From page start to page finish, a worker thread also posts a
 * message every second so the handler repeats it.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennoria.yzjapplication.tools.WebViewHelper;

public class WebLoadingClient extends WebViewClient {
    private WebView webView;
    private Context context;
    private String url;
    /**
     * Volatile so that the worker thread sees the false written by onPageFinished and leaves its
     * loop.
     */
    private volatile boolean loading;



    public WebLoadingClient(Context context,String url,WebView webView) {
        this.context=context;
        this.url=url;
        this.webView=webView;
    }

    /**
     * Bound to the looper of the thread that constructed the client, so hideBanners runs there and
     * not on the worker thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            WebViewHelper.hideBanners(context,webView);
        }
    };

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only one polling thread runs at a time. The check and the set happen on this thread,
        // before the polling thread starts.
        if(loading)
            return;
        loading=true;
        // 页面加载期间每秒处理一次页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked before each sleep, so one more message can still be sent
                // after the page has finished.
                while (loading) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loading=false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        WebViewHelper.hideBanners(context,view);
    }

}
