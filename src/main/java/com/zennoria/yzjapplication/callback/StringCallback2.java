package com.zennoria.yzjapplication.callback;

/**
 * Listener with two separate string events.
 */
public interface StringCallback2 {
    void onFirstString(String s);
    void onSecondString(String s);
}
