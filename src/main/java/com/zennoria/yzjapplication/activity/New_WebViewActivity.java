package com.zennoria.yzjapplication.activity;

/** The web page screen under the name the goods screens start it by (extra "url"). */
public class New_WebViewActivity extends WebActivity {
}
