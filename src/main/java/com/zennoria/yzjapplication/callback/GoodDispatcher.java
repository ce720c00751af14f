/*
 * Routes goods-row taps through one static GoodListener so callers need no listener reference;
 * setCallback must run before either dispatch method, which call the stored listener directly.
 */
package com.zennoria.yzjapplication.callback;

import android.view.View;

import com.zennoria.yzjapplication.bean.SJ_List_Bean;

public class GoodDispatcher {
    private static GoodListener callback;

    public static void setCallback(GoodListener cb) {
        callback = cb;
    }

    public static void dispatchAddTapped(SJ_List_Bean.DataBean.GoodBean item, View view) {
        callback.onAddTapped(item, view);
    }

    public static void dispatchCountChanged(SJ_List_Bean.DataBean.GoodBean item, int value) {
        callback.onGoodCountChanged(item, value);
    }
}
