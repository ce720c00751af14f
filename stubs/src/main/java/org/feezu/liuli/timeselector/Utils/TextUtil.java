package org.feezu.liuli.timeselector.Utils;

/**
 * Stand-in for the feezu TimeSelector's text helper (not served by a registry): isEmpty(text)
 * tells whether the text is null or blank.
 */
public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
