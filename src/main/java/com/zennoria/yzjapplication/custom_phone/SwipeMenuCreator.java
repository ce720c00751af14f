/*
 * Called each time the open row is rebuilt, with a new, empty SwipeMenu to fill.
 */
package com.zennoria.yzjapplication.custom_phone;

/** Fills the swipe menu of each list row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
