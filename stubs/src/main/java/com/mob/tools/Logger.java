package com.mob.tools;

import android.util.Log;

/** Stand-in for com.mob.tools' Logger (not served by a registry): writes exceptions to the log. */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void printException(Throwable t) {
        Log.w("MobTools", t);
    }
}
