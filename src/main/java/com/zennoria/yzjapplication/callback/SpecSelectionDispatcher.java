/*
 * Relays a bare signal: dispatch calls onSelectionUpdated on whichever callback was stored last.
 */
package com.zennoria.yzjapplication.callback;

/**
 * One static SpecSelectionCallback; setCallback overwrites, dispatch needs it set.
 */
public class SpecSelectionDispatcher {
    private static SpecSelectionCallback callback;

    public static void setCallback(SpecSelectionCallback cb) {
        callback = cb;
    }

    public static void dispatch() {
        // Throws NullPointerException when no callback is set.
        callback.onSelectionUpdated();
    }
}
