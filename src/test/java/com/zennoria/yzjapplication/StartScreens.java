/*
 * A single Robolectric test that walks the app's start flow and saves a picture of every screen it
 * meets. run owns the backend's lifetime and stops it even when the walk fails. follow opens the
 * ad screen and accepts the agreement dialog. Then, as long as a screen starts another, it builds
 * that next screen, pages through a guide if there is one and moves on. shot numbers the files in
 * the order the screens appear, so the file names list the flow in order.
 */
package com.zennoria.yzjapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zennoria.yzjapplication.activity.Ad_Activity;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start command (see README): starts the backend replacement on its default port (where the
 * app's R.string.base_url points), runs the app from its launcher as on a first launch, follows
 * the flow to the main screen and writes a PNG of each screen it passes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {
    /**
     * Incremented before each file name, so files are numbered from 1 within one run.
     */
    private int count;

    @Test
    public void run() throws Exception {
        // Stopped in the finally block below, so the port is released even when the flow fails.
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        try {
            follow();
        } finally {
            backend.stop();
        }
    }

    private void follow() throws Exception {
        // Loads the stored user settings into the singleton before the first screen reads them.
        UserConfig.instance().getUserConfig(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Ad_Activity.class);
        shot("agreement", activity.getWindow().getDecorView());
        // Taken as the dialog the ad screen showed on start; tapping its OK button lets the flow
        // go on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shot("agreement_dialog", dialog.getWindow().getDecorView());
        Tap.tap(dialog.findViewById(R.id.tx_ok));
        Intent next = nextScreen(activity);
        while (next != null) {
            // The next class is loaded by name from the intent's component and built with that
            // same intent, so the screen gets the extras it was started with.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Runs what the screen posted during setup before its picture is taken.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Only a screen with a guide pager has this id; it is moved to its last page because
            // Tap fails on a button that is not shown.
            ViewPager pager = activity.findViewById(R.id.guide_viewpager);
            if (pager != null) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                Tap.tap(activity.findViewById(R.id.btn_next));
            }
            // The loop ends when the current screen started nothing, which marks the end of the
            // flow.
            next = nextScreen(activity);
        }
    }

    /** The next screen of the app that the activity started; null at the end of the flow. */
    private Intent nextScreen(Activity activity) {
        Intent next;
        do {
            // Intents without a component are skipped, since no class can be built from them; the
            // loop drains them until a screen intent or null comes.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private void shot(String name, View view) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // The bitmap takes the view's laid-out size, so the view must already be measured; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Filled white first, so transparent parts of the window show as white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, (++count) + "_" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Printing the path lets whoever runs the command find each picture.
        System.out.println(file.getAbsolutePath());
    }
}
