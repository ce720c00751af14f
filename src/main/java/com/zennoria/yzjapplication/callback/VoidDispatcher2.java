package com.zennoria.yzjapplication.callback;

/**
 * One static VoidCallback2; setCallback overwrites, dispatch needs it set.
 */
public class VoidDispatcher2 {
    private static VoidCallback2 callback;

    public static void setCallback(VoidCallback2 cb) {
        callback = cb;
    }

    public static void dispatch() {
        callback.onTrigger();
    }
}
