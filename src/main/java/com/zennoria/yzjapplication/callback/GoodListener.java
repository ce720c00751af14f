package com.zennoria.yzjapplication.callback;

import android.view.View;

import com.zennoria.yzjapplication.bean.SJ_List_Bean;

/**
 * Count changes and taps for one GoodBean; delta is passed through unchanged.
 */
public interface GoodListener {
    void onGoodCountChanged(SJ_List_Bean.DataBean.GoodBean item, int delta);
    void onGoodTapped(SJ_List_Bean.DataBean.GoodBean item, View view);
}
