/*
 * Holds the buttons that one open row shows, in the order they were added. SwipeMenuListView reads
 * items directly and builds one view per entry.
 */
package com.zennoria.yzjapplication.custom_phone;

import java.util.ArrayList;
import java.util.List;

/** The buttons a list row shows when swiped to the left. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
