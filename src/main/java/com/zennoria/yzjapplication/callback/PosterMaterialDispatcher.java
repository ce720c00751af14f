/*
 * Passes a poster material row's share click, with its item, to the one listener stored by
 * setCallback.
 */
package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.PosterMaterialBean;

/**
 * Static relay for one PosterMaterialListener; setCallback replaces the previous one.
 */
public class PosterMaterialDispatcher {
    /**
     * Shared by every caller. Registering a new listener silently drops the previous one, and null
     * clears it.
     */
    private static PosterMaterialListener callback;

    /**
     * Throws NullPointerException when no listener is set.
     */
    public static void notifyShareClicked(PosterMaterialBean.DataBeanX.DataBean item) {
        callback.onShareClicked(item);
    }

    public static void setCallback(PosterMaterialListener l) {
        callback = l;
    }
}
