/*
 * Static relay: dispatch passes both colours unchanged to whatever listener setCallback stored
 * last.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Holds one static listener; a later setCallback replaces the earlier one.
 */
public class StatusBarColorDispatcher {
    /**
     * Static, so the listener stays reachable until it is replaced. setCallback(null) clears it,
     * and later dispatch calls then throw.
     */
    private static StatusBarColorCallback callback;

    public static void setCallback(StatusBarColorCallback callback) {
        StatusBarColorDispatcher.callback = callback;
    }

    /**
     * Throws NullPointerException if no callback has been set.
     */
    public static void dispatch(int fromColor, int toColor) {
        callback.accept(fromColor, toColor);
    }
}
