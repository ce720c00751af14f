package com.zennoria.yzjapplication.callback;

/**
 * Receives two int values from IntPairDispatcherExtra.
 */
public interface IntPairCallbackExtra {
    void accept(int first, int second);
}
