package com.ali.auth.third.core.context;

import android.content.Context;

/**
 * Stand-in for the Alibaba auth SDK's KernelContext (not served by a registry), part of the
 * Baichuan SDK: getApplicationContext() is the running application, which Android's ActivityThread
 * knows (no SDK init needed).
 */
public class KernelContext {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
