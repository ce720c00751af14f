/*
 * Static helpers that goods-browsing tests call to set up state and to drive lists the way a user
 * would. cacheCategories and login put data where the screens read it: the preference cache and
 * the UserConfig singleton. Both must run before the screen under test is created. host then
 * attaches a fragment at once, and the drag and tap helpers scroll a list, let the main looper
 * settle and only then send touches or clicks. Every scroll is followed by an idle of the main
 * looper, because Robolectric lays out new rows only when the queued messages run.
 */
package com.zennoria.yzjapplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the goods_browse tests share: the cached categories, login, hosting a fragment, tapping a row. */
public class GoodsListsTestSupport {
    /** The category menu as the home feed caches it from category/all ("MAIN_MEUA"). */
    public static final String CATEGORIES = "{\"code\":200,\"msg\":\"success\",\"data\":["
            + "{\"id\":\"1\",\"cid\":\"1\",\"name\":\"女装\",\"sub\":[{\"name\":\"连衣裙\",\"image\":\"\"},{\"name\":\"T恤\",\"image\":\"\"}]},"
            + "{\"id\":\"2\",\"cid\":\"2\",\"name\":\"男装\",\"sub\":[]},"
            + "{\"id\":\"3\",\"cid\":\"3\",\"name\":\"美食\",\"sub\":[]}]}";

    /**
     * Stores the JSON under the same preference key the home feed writes, so screens that read the
     * cached menu find three categories without a network call; only the first category has
     * subcategories.
     */
    public static void cacheCategories(Context context) {
        PreferenceUtils.putPreference(context, "MAIN_MEUA", CATEGORIES);
    }

    /** Logs the user in as the login screen leaves it: uid and token in UserConfig. */
    public static void login(BackendRule server, String id) {
        // Changes the process-wide singleton, so the login stays in place for the rest of the
        // test.
        UserConfig user = UserConfig.instance();
        user.uid = id;
        // The token comes from the backend's own store for the user row with this id, so requests
        // that send it pass the server's token check.
        user.token = server.backend.store.login(server.backend.store.find("users", "id", id));
    }

    /** Shows the fragment in an activity, as the screen that holds it does. */
    public static <T extends Fragment> T host(T fragment) {
        // setupActivity runs the activity through create, start and resume, so the fragment gets a
        // live, resumed host.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow runs the transaction at once, so the fragment's views exist when this method
        // returns, not after a later looper turn.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * For screens that smooth-scroll their list back to the top: with frames paused, each step
     * moves the clock one frame on, so the scroll ends and the main looper's messages keep
     * flowing (unpaused, Robolectric runs the scroll's frames at one instant, without end).
     */
    public static void waitWithFrames(Callable<Boolean> condition) throws Exception {
        // The pause stays in effect after this method returns; from then on, frames advance only
        // when the looper clock is moved.
        ShadowChoreographer.setPaused(true);
        // The ten-second limit is measured in real wall-clock time, not the paused looper clock,
        // so a condition that never holds fails after about ten real seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // 17 ms is about one frame at 60 frames a second; each pass moves the looper clock one
            // frame on and runs what is due, so a 300 ms scroll takes about 18 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            // A short real sleep lets work on other threads, such as a backend reply, arrive
            // between frames.
            Thread.sleep(5);
        }
    }

    /** Jumps to the list's last row and drags the list up there, as a finger asking for more does. */
    public static void dragUpAtTheEnd(AbsListView list) {
        // Selecting the last row, at count minus one, makes the list lay out its end before the
        // drag.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The gesture starts in the middle of the list, so every point of the drag stays inside
        // its bounds.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 40 px, 10 ms apart, carry the finger 200 px up, well past the touch
            // slop, so the list treats the gesture as a scroll toward its end and not as a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        // The up event lands 200 px above the start, where the last move ended, 60 ms after the
        // down.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Drags a goods list from a few rows before its end up past the end, as a finger does. */
    public static void dragUpToTheEnd(RecyclerView list) {
        // Starts four items before the end, for example at position 16 of 20, so the drag has rows
        // left to scroll before it passes the last one.
        list.scrollToPosition(list.getAdapter().getItemCount() - 4);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The down lands 10 px above the bottom edge, so the long upward drag stays inside the
        // list for as long as possible.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            // Thirty moves of 40 px carry the finger 1200 px up in 300 ms, enough to scroll the
            // remaining rows and pull past the end.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        // The up comes 400 ms after the down, 100 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 1200, 0));
    }

    /** Scrolls the row at the adapter position into view and taps the view with the id in it. */
    public static void tapRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll and the idle above must come first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The id may name the row itself or a view inside it; an inner view that is missing gives
        // null, which Tap.tap rejects with an assertion.
        View target = row.getId() == id ? row : row.findViewById(id);
        Tap.tap(target);
    }

    /** Scrolls the list's row at the adapter position into view and taps the view with the id in it. */
    public static void tapRow(AbsListView list, int position, int id) {
        // The position counts header rows, as it does in shownRow.
        View row = shownRow(list, position);
        Tap.tap(row.getId() == id ? row : row.findViewById(id));
    }

    /** The list's own row at the position (its headers counted), scrolled to as a user scrolls. */
    public static View shownRow(AbsListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // An AbsListView's children are only its visible rows, so the position becomes a child
        // index by subtracting the first visible position; for example, position 12 with row 10
        // first shown is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
