package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for bigkoo pickerview's OnOptionsSelectListener (not served by a registry):
 * onOptionsSelect(options1, options2, options3, v) gets the indexes picked on each wheel when the
 * user confirms.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
