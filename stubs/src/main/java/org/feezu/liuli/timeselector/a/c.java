package org.feezu.liuli.timeselector.a;

/**
 * Stand-in for the feezu TimeSelector's text helper, under the obfuscated name the caller uses
 * (not served by a registry): a(text) tells whether the text is null or blank.
 */
public class c {
    public static boolean a(String text) {
        return text == null || text.trim().length() == 0;
    }
}
