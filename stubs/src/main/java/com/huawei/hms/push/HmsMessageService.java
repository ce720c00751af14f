package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Huawei HMS push's HmsMessageService (not served by a registry): the service the
 * push kit tells of a new device token (onNewToken) and of messages (onMessageReceived). There is
 * no push kit here; a test delivers a token or message by calling these methods on the app's
 * service.
 */
public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
