package com.zennoria.yzjapplication.callback;

/**
 * Holds one static listener; each setCallback call replaces the previous one.
 */
public class IntPairDispatcherExtra {
    private static IntPairCallbackExtra callback;

    public static void setCallback(IntPairCallbackExtra callback) {
        IntPairDispatcherExtra.callback = callback;
    }

    /**
     * Throws NullPointerException if no callback has been set.
     */
    public static void dispatch(int first, int second) {
        callback.accept(first, second);
    }
}
