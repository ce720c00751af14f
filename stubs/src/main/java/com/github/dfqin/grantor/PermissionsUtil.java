package com.github.dfqin.grantor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the grantor library's PermissionsUtil (not served by a registry), on the Android
 * permission API: hasPermission checks each permission; requestPermission answers at once when
 * all are granted, else asks the system through a headless fragment of the activity and answers the
 * listener with the system's result (granted when every one is granted, else denied).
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
        request(context, listener, permissions);
    }

    private static void request(Context context, PermissionListener listener, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            granted(listener, permissions);
            return;
        }
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) {
            denied(listener, missing.toArray(new String[0]));
            return;
        }
        Asker asker = new Asker();
        asker.listener = listener;
        asker.permissions = permissions;
        asker.missing = missing.toArray(new String[0]);
        FragmentManager fragments = activity.getFragmentManager();
        fragments.beginTransaction().add(asker, "grantor").commitAllowingStateLoss();
    }

    static void granted(PermissionListener listener, String[] permissions) {
        listener.permissionGranted(permissions);
    }

    static void denied(PermissionListener listener, String[] permissions) {
        listener.permissionDenied(permissions);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks the system for the missing permissions and hands its answer to the listener. */
    public static class Asker extends Fragment {
        PermissionListener listener;
        String[] permissions;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) refused.add(asked[i]);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (refused.isEmpty()) granted(listener, permissions);
            else denied(listener, refused.toArray(new String[0]));
        }
    }
}
