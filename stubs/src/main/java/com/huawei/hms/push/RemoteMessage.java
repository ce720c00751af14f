package com.huawei.hms.push;

import android.os.Bundle;

/**
 * Stand-in for Huawei HMS push's RemoteMessage (not served by a registry): a pushed message, its
 * id and data, read from the Bundle it is made of ("message_id", "data").
 */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getMessageId() {
        return bundle.getString("message_id");
    }

    public String getData() {
        return bundle.getString("data");
    }
}
