package com.zennoria.yzjapplication.callback;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.GoodsMaterialBean;

/**
 * Three events for one GoodsMaterialBean item: chosen, bound to a path and TextView, dropped.
 */
public interface MaterialListener1 {
  void onChosen(GoodsMaterialBean.DataBeanX.DataBean item);

  void onBound(String path, TextView target, GoodsMaterialBean.DataBeanX.DataBean item);

  void onDropped(GoodsMaterialBean.DataBeanX.DataBean item);
}
