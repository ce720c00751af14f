/*
 * Static relay: setCallback stores the listener, and dispatch passes both colours to it unchanged.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Holds one static listener; each setCallback call replaces the previous one.
 */
public class AppBarColorDispatcher {
    /**
     * Static, so the listener stays reachable until it is replaced; setCallback(null) clears it.
     */
    private static AppBarColorCallback callback;

    public static void setCallback(AppBarColorCallback callback) {
        AppBarColorDispatcher.callback = callback;
    }

    /**
     * Throws NullPointerException if no callback has been set.
     */
    public static void dispatch(int fromColor, int toColor) {
        callback.accept(fromColor, toColor);
    }
}
