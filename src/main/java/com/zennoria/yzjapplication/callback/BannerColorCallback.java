/*
 * Has one abstract method, so a lambda (position, color) -> ... fits it.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Receives a banner picture's position and the colour taken from it, sent by LooperPagerAdapter
 * through BannerColorDispatcher.
 */
public interface BannerColorCallback {
    void accept(int position, int color);
}
