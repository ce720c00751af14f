package com.zennoria.yzjapplication.activity;

/**
 * Taobao authorisation: the Taobao OAuth page of the "url" extra in the web page screen; the
 * page returns to the app's server when the user agrees.
 */
public class TB_ShouQuanActivity extends WebActivity {
}
