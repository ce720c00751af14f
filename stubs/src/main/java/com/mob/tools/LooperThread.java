package com.mob.tools;

import android.os.HandlerThread;

/**
 * Stand-in for com.mob.tools' LooperThread (not served by a registry): a thread with its own
 * Looper (getLooper waits until it runs).
 */
public class LooperThread extends HandlerThread {
    public LooperThread() {
        super("LooperThread");
    }
}
