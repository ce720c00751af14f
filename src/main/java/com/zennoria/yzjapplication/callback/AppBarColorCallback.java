/*
 * Has a single method, so a lambda such as (from, to) -> ... can implement it.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Receives the colours the home banner's background fades from and to, sent by Home_Fragment
 * through AppBarColorDispatcher, so the app bar can fade alike.
 */
public interface AppBarColorCallback {
    void accept(int fromColor, int toColor);
}
