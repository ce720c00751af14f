package com.bigkoo.pickerview.d;

import android.view.View;

/**
 * Stand-in for bigkoo pickerview's options-select listener, under the obfuscated name the callers
 * use (not served by a registry): a(options1, options2, options3, v) gets the indexes picked on
 * each wheel when the user confirms.
 */
public interface d {
    void a(int options1, int options2, int options3, View v);
}
