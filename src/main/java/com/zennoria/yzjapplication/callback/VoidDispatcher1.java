/*
 * Holds one static VoidCallback1 that dispatch invokes directly, so setCallback must run first.
 */
package com.zennoria.yzjapplication.callback;

public class VoidDispatcher1 {
    private static VoidCallback1 callback;

    public static void setCallback(VoidCallback1 cb) {
        callback = cb;
    }

    public static void dispatch() {
        callback.onTrigger();
    }
}
