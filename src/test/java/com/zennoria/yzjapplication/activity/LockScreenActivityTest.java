/*
 * Checks when the main screen shows the lock splash. Each test first writes an empty LockLogo.jpg
 * into the app's image directory, then runs the main screen's lifecycle while advancing the main
 * looper's clock. A stop of more than a minute followed by a restart starts LockScreenActivity
 * through the application, and the splash closes itself within 1.8 seconds. A shorter stop, or a
 * pause without a stop, starts nothing.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.tools.ImageFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zennoria.yzjapplication.callback")
public class LockScreenActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private ActivityController<Main_Page_Activity> mainScreenWithLockLogo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File logo = new File(ImageFileUtils.getImageDirectory(app), "LockLogo.jpg");
        // The image directory may not exist yet in a fresh test environment, so it is created
        // before the empty logo file is written.
        logo.getParentFile().mkdirs();
        new FileOutputStream(logo).close();
        return Robolectric.buildActivity(Main_Page_Activity.class).setup();
    }

    @Test
    public void returningAfterAMinuteShowsTheLockSplashForAMoment() throws Exception {
        ActivityController<Main_Page_Activity> main = mainScreenWithLockLogo();
        main.pause().stop();
        // Only the looper's clock advances. Sixty-one seconds is just over the one-minute gap that
        // must trigger the splash.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        main.restart().resume();

        // The splash is started through the application, not through the main screen, so the
        // application's queue is read.
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity splash = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // After 1.8 seconds the splash must already be finishing.
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        // The main screen is torn down so that its lifecycle does not spill into later tests.
        main.pause().stop().destroy();
    }

    @Test
    public void returningWithinAMinuteShowsNoSplash() throws Exception {
        ActivityController<Main_Page_Activity> main = mainScreenWithLockLogo();
        main.pause().stop();
        // Thirty seconds is inside the minute, so no splash may be started.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        main.restart().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.pause().stop().destroy();
    }

    @Test
    public void resumingWithoutLeavingTheAppShowsNoSplash() throws Exception {
        ActivityController<Main_Page_Activity> main = mainScreenWithLockLogo();
        // A pause without a stop does not count as leaving the app, even after 61 seconds.
        main.pause();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        main.resume();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The captured intent is checked only after teardown, so the screen is always destroyed
        // even when the assertion fails.
        main.pause().stop().destroy();
        assertNull(started);
    }
}
