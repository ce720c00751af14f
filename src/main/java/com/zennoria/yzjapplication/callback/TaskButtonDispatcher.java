/*
 * Two registration methods and five senders all act on one static callback field.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Hands the task rows' button clicks to the open task screen (EXP_Activity, Sign_Day_Activity):
 * "go and do it" sends the task's code to onGoFinishClicked, "claim" sends its id to
 * onClaimClicked.
 * A later init/setup replaces the earlier screen.
 */
public class TaskButtonDispatcher {
    private static TaskButtonCallback callback;

    public static void init(TaskButtonCallback callback) {
        TaskButtonDispatcher.callback = callback;
    }

    /**
     * Does the same as init, so either name registers the callback.
     */
    public static void setup(TaskButtonCallback callback) {
        init(callback);
    }

    public static void goFinish(String code) {
        callback.onGoFinishClicked(code);
    }

    /**
     * Identical to goFinish: both send the code to onGoFinishClicked.
     */
    public static void goFinishTask(String code) {
        callback.onGoFinishClicked(code);
    }

    public static void getTask(String id) {
        callback.onClaimClicked(id);
    }

    /**
     * getTask, receiveTaskExp and receiveTaskReward all call onClaimClicked the same way, so the
     * receiver cannot tell which one was used. Every sender throws NullPointerException if no
     * callback is registered.
     */
    public static void receiveTaskExp(String id) {
        callback.onClaimClicked(id);
    }

    public static void receiveTaskReward(String id) {
        callback.onClaimClicked(id);
    }
}
