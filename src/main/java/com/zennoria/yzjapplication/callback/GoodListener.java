package com.zennoria.yzjapplication.callback;

import android.view.View;

import com.zennoria.yzjapplication.bean.SJ_List_Bean;

/**
 * The minus and add buttons of a shop goods row: the count now shown after a minus, and the
 * tapped add view.
 */
public interface GoodListener {
    void onGoodCountChanged(SJ_List_Bean.DataBean.GoodBean item, int count);
    void onAddTapped(SJ_List_Bean.DataBean.GoodBean item, View view);
}
