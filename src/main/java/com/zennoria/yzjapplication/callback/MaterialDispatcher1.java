package com.zennoria.yzjapplication.callback;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.GoodsMaterialBean;

/**
 * Static relay for one MaterialListener1; only the last registered listener receives events.
 */
public class MaterialDispatcher1 {
    private static MaterialListener1 callback;

    public static void setCallback(MaterialListener1 cb) {
        callback = cb;
    }

    /**
     * All three notify methods throw NullPointerException until setCallback has been called.
     */
    public static void notifyBound(String path, TextView target, GoodsMaterialBean.DataBeanX.DataBean bean) {
        callback.onBound(path, target, bean);
    }

    public static void notifyDropped(GoodsMaterialBean.DataBeanX.DataBean model) {
        callback.onDropped(model);
    }

    public static void notifyChosen(GoodsMaterialBean.DataBeanX.DataBean model) {
        callback.onChosen(model);
    }
}
