package com.zennoria.yzjapplication.callback;

/**
 * Receives two int values from IntPairDispatcher.
 */
public interface IntPairCallback {
    void accept(int first, int second);
}
