/*
 * Implementers must provide all three methods, so a lambda cannot be used; an anonymous class or a
 * named implementing class is needed.
 */
package com.zennoria.yzjapplication.callback;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.GoodsMaterialBean;

/**
 * The three buttons of a single-goods material row: buy, copy (with the row's goods title and the
 * TextView showing it) and share.
 */
public interface GoodsMaterialListener {
  void onBuyClicked(GoodsMaterialBean.DataBeanX.DataBean item);

  void onCopyClicked(String title, TextView titleView, GoodsMaterialBean.DataBeanX.DataBean item);

  void onShareClicked(GoodsMaterialBean.DataBeanX.DataBean item);
}
