/*
 * Shows an agreement article in a WebView loaded from AppTools.getArticleUrl("leaderAgree"). Back
 * closes the screen without a result, while the open button closes it with RESULT_OK, so a caller
 * that started it for result can tell agreement from leaving.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.tools.AppTools;

/***
 * 文章页
 */
public class DL_Article_Activity extends BaseActivity{
    private DL_Article_Activity activity;
    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.dl_article_lay;
    }
    @Override
    protected void initViews() {
        findView(R.id.img_back).setOnClickListener(this);
        findView(R.id.tx_open).setOnClickListener(this);
        WebView webView = (WebView) findView(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//js 方法 调用
        webSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
        webSettings.setBuiltInZoomControls(true);//显示放大缩小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);//支持 viewport 宽度
        webSettings.setLoadWithOverviewMode(true);//初始化webview 加载大小
        webSettings.setSavePassword(true);//自动保存密码
        webSettings.setSaveFormData(true);//自动保存表格
        webSettings.setGeolocationEnabled(true);//启用地理定位

        // A fixed path is set for geolocation data rather than one derived from this app's own
        // data directory.
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        // Replaces the whole user-agent string instead of appending to the WebView default.
        webSettings.setUserAgentString("taoxiaobaoAndroid");
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(AppTools.getArticleUrl("leaderAgree"));
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_open:
                // RESULT_OK is the only result set here; the back button leaves the caller with
                // the default result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void initListeners() {

    }
}
