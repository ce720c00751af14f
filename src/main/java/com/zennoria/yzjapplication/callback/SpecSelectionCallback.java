/*
 * Takes no arguments, so the receiver has to read the updated selection from the beans itself.
 */
package com.zennoria.yzjapplication.callback;

/**
 * Told that SpecsAdapter has written an option's selection into its bean (once per bound row in
 * select mode), fired through SpecSelectionDispatcher.dispatch.
 */
public interface SpecSelectionCallback {
    void onSelectionUpdated();
}
