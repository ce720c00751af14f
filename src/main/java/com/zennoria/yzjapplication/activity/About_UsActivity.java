/*
 * Shows a fixed title, the installed package's version name prefixed with "V", and the "about"
 * article page loaded into a WebView. The back arrow closes the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.tools.AppTools;

/**
 * 关于我们: the app's name and version over the "about" article.
 */
public class About_UsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_us_lay;
    }

    @Override
    protected void initViews() {
        ((TextView) getView(R.id.tx_title)).setText("关于我们");
        getView(R.id.img_back).setOnClickListener(this);
        // If the package lookup fails, the version label keeps its layout text.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) getView(R.id.tx_version)).setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
        }
        WebView webView = getView(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppTools.getArticleUrl("about"));
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) finish();
    }
}
