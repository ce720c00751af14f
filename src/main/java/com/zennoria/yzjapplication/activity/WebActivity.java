/*
 * Hosts a WebView with JavaScript enabled that keeps navigation inside itself. The title is set in
 * initViews and the page is loaded in initData. Back presses step through the page history before
 * leaving the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * Shows the web page of the "url" extra, under the title of the "title" extra, or of the int
 * "title_code" extra (1 the beginners' course, 4 the merchant entry notes).
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        webView = getView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        // A known code replaces any "title" extra; other codes, including the default 0, keep it.
        switch (getIntent().getIntExtra("title_code", 0)) {
            case 1:
                title = getString(R.string.xsjc);
                break;
            case 4:
                title = getString(R.string.sj_join);
                break;
        }
        if (!TextUtils.isEmpty(title)) ((TextView) getView(R.id.tx_title)).setText(title);
        getView(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, two back presses return to the first page and a
        // third closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
