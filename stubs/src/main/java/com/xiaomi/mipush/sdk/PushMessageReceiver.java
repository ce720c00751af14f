package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (not served by a registry), with the
 * callbacks the app's receiver overrides: onReceivePassThroughMessage, onNotificationMessageClicked
 * (a tapped notification), onNotificationMessageArrived, onReceiveRegisterResult and
 * onCommandResult (any command result). There is no Xiaomi push service here, so nothing arrives
 * by broadcast; a test delivers a message by calling these methods on the app's receiver.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    /**
     * The body is empty in this stub, so a broadcast never reaches the callbacks below, unlike the
     * Xiaomi SDK's receiver, which routes incoming intents to them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
