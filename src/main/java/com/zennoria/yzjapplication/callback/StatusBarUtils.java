package com.zennoria.yzjapplication.callback;

/**
 * Hands the task rows' button clicks to the open task screen (EXP_Activity, Sign_Day_Activity):
 * "go and do it" sends the task's code to onFirstString, "claim" sends its id to onSecondString.
 * A later init/setup replaces the earlier screen.
 */
public class StatusBarUtils {
    private static StringCallback2 callback;

    public static void init(StringCallback2 callback) {
        StatusBarUtils.callback = callback;
    }

    public static void setup(StringCallback2 callback) {
        init(callback);
    }

    public static void goFinish(String code) {
        callback.onFirstString(code);
    }

    public static void goFinishTask(String code) {
        callback.onFirstString(code);
    }

    public static void getTask(String id) {
        callback.onSecondString(id);
    }

    public static void receiveTaskExp(String id) {
        callback.onSecondString(id);
    }

    public static void receiveTaskReward(String id) {
        callback.onSecondString(id);
    }
}
