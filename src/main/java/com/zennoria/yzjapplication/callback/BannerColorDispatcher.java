/*
 * Static relay: dispatch passes the position and colour unchanged to whatever listener setCallback
 * stored last.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Holds one static listener; a later setCallback replaces the earlier one.
 */
public class BannerColorDispatcher {
    /**
     * Being static, it outlives any one screen. setCallback(null) clears it, and later dispatch
     * calls then throw.
     */
    private static BannerColorCallback callback;

    public static void setCallback(BannerColorCallback callback) {
        BannerColorDispatcher.callback = callback;
    }

    /**
     * Throws NullPointerException if no callback has been set.
     */
    public static void dispatch(int position, int color) {
        callback.accept(position, color);
    }
}
