package com.zennoria.yzjapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.Dispatcher;

/**
 * Starts the backend replacement on a free port for a test and points the app at it; waitFor
 * runs the main looper until the app has handled the server's reply.
 */
public class BackendRule extends ExternalResource {
    public Backend backend;
    private static final java.util.Map<java.lang.reflect.Field, Object> startConfig = new java.util.HashMap<>();

    @Override
    protected void before() throws Throwable {
        backend = Backend.start(0);
        // A picture loader thread left from an earlier test may have read the locale list while the
        // sandbox reset it, leaving it empty; a Paint made then fails. Set it whole again.
        android.os.LocaleList.setDefault(new android.os.LocaleList(java.util.Locale.getDefault()));
        // The app's settings start as in a new process: AppConfig's as the first test found them, the
        // user's read from the (empty) stored ones as MyApp reads them, not with what an earlier test
        // left (a merchant's trader_order, which ApiClient sends with every request, or a sort mode).
        for (java.lang.reflect.Field field : AppConfig.class.getFields()) {
            if (!startConfig.containsKey(field)) startConfig.put(field, field.get(null));
            field.set(null, startConfig.get(field));
        }
        AppConfig.baseUrl = backend.baseUrl();
        AppConfig.webBaseUrl = backend.baseUrl();
        java.lang.reflect.Field config = UserConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        UserConfig.instance().getUserConfig(RuntimeEnvironment.getApplication());
        UserConfig.instance().getSJConfig(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        // This test's requests are answered before it ends: a late reply would be handled in the
        // next test (a login or a 401 logout there changes UserConfig under it).
        try {
            answered();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            backend.stop();
        }
    }

    /**
     * Waits, without running the main looper, until every request the app sent has been answered
     * (ten seconds at most): the replies wait in the looper's queue.
     */
    public static void answered() throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /**
     * Idles the main looper until the condition holds; fails after thirty seconds. A condition that
     * fails an assertion (a page not made yet) is asked again until then.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (AssertionError notYet) {
                if (System.currentTimeMillis() > end) throw notYet;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** As waitFor, moving the app's clock on as it goes, for what a screen does a moment after a reply. */
    public static void waitForLater(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Waits until every request the app sent has been answered and its reply handled, then moves
     * the app's clock past what a screen does a moment later: after it, what has not happened won't.
     */
    public static void settle() throws Exception {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
