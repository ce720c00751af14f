package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (not served by a registry), with the
 * obfuscated callback names the app's receiver overrides: a(context, message) a pass-through
 * message, b(context, message) a tapped notification, c(context, message) an arrived
 * notification, a(context, command) the register result, b(context, command) any command result.
 * There is no Xiaomi push service here, so nothing arrives by broadcast; a test delivers a message
 * by calling these methods on the app's receiver.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void a(Context context, MiPushMessage message) {
    }

    public void b(Context context, MiPushMessage message) {
    }

    public void c(Context context, MiPushMessage message) {
    }

    public void a(Context context, MiPushCommandMessage message) {
    }

    public void b(Context context, MiPushCommandMessage message) {
    }
}
