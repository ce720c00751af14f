/*
 * Both methods take a String, so passing an id where a code belongs still compiles; callers must
 * pick the right value.
 */
package com.zennoria.yzjapplication.callback;

/**
 * The two buttons of a task row: "go and do it" with the task's code, "claim" with its id.
 */
public interface TaskButtonCallback {
    void onGoFinishClicked(String code);
    void onClaimClicked(String id);
}
