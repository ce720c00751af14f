package com.zennoria.yzjapplication.callback;

/**
 * Receives two int values from IntPairDispatcherAlt.
 */
public interface IntPairCallbackAlt {
    void accept(int first, int second);
}
