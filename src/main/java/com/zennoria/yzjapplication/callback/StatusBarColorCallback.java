/*
 * Has a single method, so a lambda (from, to) -> ... can implement it.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Receives the colours the home header fades from and to, sent by the home fragments through
 * StatusBarColorDispatcher, so the status bar can take the header's colour.
 */
public interface StatusBarColorCallback {
    void accept(int fromColor, int toColor);
}
