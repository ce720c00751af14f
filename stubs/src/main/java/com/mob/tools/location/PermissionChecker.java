package com.mob.tools.location;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for com.mob.tools' PermissionChecker (not served by a registry): whether the app holds
 * a permission, through Android's permission API.
 */
public class PermissionChecker {
    private final Context context;

    private PermissionChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PermissionChecker getInstance(Context context) {
        return new PermissionChecker(context);
    }

    public boolean hasPermission(String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
