/*
 * Relays a goods material row's buy, copy and share clicks to one static listener. Each notify
 * method passes its arguments unchanged to the matching listener method.
 */
package com.zennoria.yzjapplication.callback;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.GoodsMaterialBean;

/**
 * Static relay for one GoodsMaterialListener; only the last registered listener receives events.
 */
public class GoodsMaterialDispatcher {
    /**
     * Static, so it keeps the listener reachable until it is replaced or set to null.
     */
    private static GoodsMaterialListener callback;

    public static void setCallback(GoodsMaterialListener cb) {
        callback = cb;
    }

    /**
     * All three notify methods throw NullPointerException until setCallback has been called.
     */
    public static void notifyCopyClicked(String title, TextView titleView, GoodsMaterialBean.DataBeanX.DataBean bean) {
        // The TextView is passed by reference along with the title, so the listener works on the
        // same view object the row shows.
        callback.onCopyClicked(title, titleView, bean);
    }

    public static void notifyShareClicked(GoodsMaterialBean.DataBeanX.DataBean model) {
        callback.onShareClicked(model);
    }

    public static void notifyBuyClicked(GoodsMaterialBean.DataBeanX.DataBean model) {
        callback.onBuyClicked(model);
    }
}
