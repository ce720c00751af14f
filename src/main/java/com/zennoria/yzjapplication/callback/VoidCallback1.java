/*
 * Parameterless callback that VoidDispatcher1 invokes through its onTrigger method.
 */
package com.zennoria.yzjapplication.callback;

public interface VoidCallback1 {
    void onTrigger();
}
