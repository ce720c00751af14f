/*
 * Reports whether the system has an active network. Any exception thrown during the lookup is
 * treated as no network.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description: 网络连接状态判断
 */
public class NetworkUtils {

    /**
     * 判断网络是否可用
     *
     * @return true 可用，否则不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Any non-null active network counts as available; its connection state is not
            // checked.
            if (activeNetworkInfo != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
