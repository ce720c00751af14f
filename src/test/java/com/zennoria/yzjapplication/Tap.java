/*
 * Test helpers that refuse to click a view a user could not reach, and that run a ViewPager's
 * pending scroll to its end. tap leaves all checking to shown. shown idles the main looper,
 * asserts that the view is visible, asks its parents to scroll it into view and then checks its
 * visible rectangle against the root view. name only feeds the failure messages.
 */
package com.zennoria.yzjapplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

/**
 * What a user can tap: a view shown on the screen, with a size, inside its window. A view lower
 * in a scrolling page or list is scrolled to first, as a user would. A layout that hides the view
 * fails the test here instead of the tap going through.
 */
public final class Tap {
    /**
     * Only static helpers; never instantiated.
     */
    private Tap() {
    }

    /** Checks that the view is shown with a size inside its window, then taps it. */
    public static boolean tap(View view) {
        // Returns what performClick returns: true only when a click listener was set and called.
        return shown(view).performClick();
    }

    /** Checks that the view is shown with a size inside its window, scrolling to it where it lies lower. */
    public static <V extends View> V shown(V view) {
        assertNotNull("no such view", view);
        String name = name(view);
        shadowOf(Looper.getMainLooper()).idle();
        // isShown is false when the view or any ancestor is not visible, or when the view is not
        // attached.
        assertTrue(name + " is not shown", view.isShown());
        // With immediate set to true, scrolling parents jump without animation, so the idle below
        // completes the move.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        View root = view.getRootView();
        // getGlobalVisibleRect is false when no part of the view is visible; the intersect also
        // clips the rectangle to the root's bounds and fails when it lies wholly outside the
        // window.
        assertTrue(name + " has no size inside the window", view.getGlobalVisibleRect(visible)
                && visible.width() > 0 && visible.height() > 0
                && visible.intersect(0, 0, root.getWidth(), root.getHeight()));
        return view;
    }

    /**
     * Runs a pager's slide to its current page frame by frame: Robolectric draws no frames, so the
     * smooth scroll that a tapped tab starts would never end.
     */
    public static void slide(ViewPager pager) {
        // The target is the page index times the page width plus margin; for example, page 2 with
        // 1080 px pages and a 20 px margin is 2200. The 100-frame cap ends the loop after 1.6 s of
        // looper time if that value is never reached.
        for (int frame = 0; frame < 100
                && pager.getScrollX() != pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll moves the pager's scroller on by the elapsed looper time and updates
            // scrollX.
            pager.computeScroll();
        }
        // Runs what the scroll left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(View view) {
        try {
            // A view with no id, or with an id that has no resource name, makes this throw; the
            // class name is used then.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noId) {
            return view.getClass().getSimpleName();
        }
    }
}
