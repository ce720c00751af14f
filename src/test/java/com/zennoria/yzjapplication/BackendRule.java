package com.zennoria.yzjapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Starts the backend replacement on a free port for a test and points the app at it; waitFor
 * runs the main looper until the app has handled the server's reply.
 */
public class BackendRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = Backend.start(0);
        AppConfig.baseUrl = backend.baseUrl();
        AppConfig.userName = backend.baseUrl();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
