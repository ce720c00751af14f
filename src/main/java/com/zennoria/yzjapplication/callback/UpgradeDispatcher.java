/*
 * Relays two kinds of click to the one stored UpgradeListener: a task click with type, level id
 * and url strings, and an upgrade click with a whole Up_Bean.DataBean.
 */
package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.Up_Bean;

/**
 * Static relay for one UpgradeListener; a later setCallback replaces the earlier one.
 */
public class UpgradeDispatcher {
    private static UpgradeListener callback;

    public static void setCallback(UpgradeListener listener) {
        callback = listener;
    }

    /**
     * Both dispatch methods throw NullPointerException until setCallback is called.
     */
    public static void dispatchTaskClicked(String type, String levelId, String url) {
        callback.onTaskClicked(type, levelId, url);
    }

    public static void dispatchUpgradeClicked(Up_Bean.DataBean level) {
        // Passes the same DataBean object rather than a copy, so any changes the listener makes to
        // it are visible to the sender.
        callback.onUpgradeClicked(level);
    }
}
