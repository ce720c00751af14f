package com.zennoria.yzjapplication.callback;

/**
 * Holds one static listener; a later setCallback replaces the earlier one.
 */
public class IntPairDispatcher {
    private static IntPairCallback callback;

    public static void setCallback(IntPairCallback callback) {
        IntPairDispatcher.callback = callback;
    }

    /**
     * Throws NullPointerException if no callback has been set.
     */
    public static void dispatch(int first, int second) {
        callback.accept(first, second);
    }
}
