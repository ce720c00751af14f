package com.zennoria.yzjapplication.callback;

/**
 * No-argument trigger, fired through VoidDispatcher2.dispatch.
 */
public interface VoidCallback2 {
    void onTrigger();
}
