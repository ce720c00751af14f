/*
 * Helpers shared by the mini-shop tests: one logs the fixed test user into the app's UserConfig
 * against the test backend, the other loads a goods list with a set order of layout frames and
 * replies. Callers use loadSlowly after the activity is created and before it resumes.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.Map;

/** Shared steps of the mini-shop tests. */
final class TxdSteps {
    /**
     * Id of the seeded user every mini-shop test logs in as; tests also filter backend rows by it.
     */
    static final String USER = "1001";

    private TxdSteps() {
    }

    static void loggedIn(BackendRule server) {
        // The users table must hold a row for USER; the token returned by the backend's login is
        // what later requests send.
        Map<String, Object> user = server.backend.store.find("users", "id", USER);
        UserConfig config = UserConfig.instance();
        config.uid = USER;
        config.phone = (String) user.get("phone");
        config.token = server.backend.store.login(user);
        config.isLogin = true;
    }

    /**
     * Loads a goods list whose first page request is in flight as a slow network meets it, and
     * returns once every reply is handled: a frame lays the empty list out before the first reply,
     * which asks for page 1 again; the first reply is shown and laid out (a list that can't scroll
     * then asks for page 2) before the second page-1 reply is handled.
     */
    static void loadSlowly(View root, RecyclerView list) throws Exception {
        // This first frame lays out the empty list before any reply is handled.
        frame(root);
        BackendRule.answered();
        // Two adapter items are only header and footer; main-looper tasks run one at a time until
        // the first page lands, leaving the later replies queued.
        while (list.getAdapter().getItemCount() == 2) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A second frame lays out the shown cards, so a list too short to scroll can ask for page
        // 2 before settle handles what is left.
        frame(root);
        BackendRule.settle();
    }

    private static void frame(View root) {
        // Measured at the full display size with EXACTLY, so the root always gets the screen's
        // size whatever its content.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }
}
