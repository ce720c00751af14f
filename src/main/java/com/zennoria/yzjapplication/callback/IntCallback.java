/*
 * Single-method callback that receives one int value from its caller.
 */
package com.zennoria.yzjapplication.callback;

public interface IntCallback {
    void accept(int value);
}
