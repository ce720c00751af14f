package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the grantor library's PermissionsUtil (not served by a registry), on the Android
 * permission API: hasPermission checks each permission; requestPermission asks the system for the
 * missing ones and answers the listener with what is granted now.
 */
public class PermissionsUtil {
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            listener.permissionGranted(permissions);
            return;
        }
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
        }
        listener.permissionDenied(missing.toArray(new String[0]));
    }
}
