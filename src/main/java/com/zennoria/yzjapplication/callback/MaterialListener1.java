package com.zennoria.yzjapplication.callback;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.MaterialBean_1;

/**
 * Three events for one MaterialBean_1 item: chosen, bound to a path and TextView, dropped.
 */
public interface MaterialListener1 {
  void onChosen(MaterialBean_1.DataBeanX.DataBean item);

  void onBound(String path, TextView target, MaterialBean_1.DataBeanX.DataBean item);

  void onDropped(MaterialBean_1.DataBeanX.DataBean item);
}
