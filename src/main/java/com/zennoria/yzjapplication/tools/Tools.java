/*
 * Splits a list into consecutive sub-lists of at most size items, each one an independent copy.
 */
package com.zennoria.yzjapplication.tools;

import java.util.ArrayList;
import java.util.List;

public class Tools {

    /** Splits a list into consecutive pages of at most size items. */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> pages = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            // Copies each page, so later changes to the source list don't reach the pages: 5 items
            // with size 2 give [a,b], [c,d], [e]. An empty list gives no pages.
            pages.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return pages;
    }
}
