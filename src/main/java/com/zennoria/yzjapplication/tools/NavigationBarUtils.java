/*
 * Reports the navigation bar height in pixels for an Activity. A brand-specific global setting is
 * read first, and if it is non-zero the height is 0. Otherwise the Activity's
 * navigationBarBackground view must exist and be visible before the platform navigation_bar_height
 * dimension is read.
 */
package com.zennoria.yzjapplication.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

public class NavigationBarUtils {

    /**
     * 获取虚拟导航条高度
     */
    public static int getNavBarHeight(Context context) {
        // context must be an Activity whenever the setting is zero, since it is cast before the
        // visibility check.
        if (isNavBarHidden(context)) {
            return 0;
        }
        return getNavBarHeightForActivity((Activity) context);
    }

    /**
     * 虚拟导航条是否隐藏
     * value：0代表未隐藏，非0代表隐藏
     */
    public static boolean isNavBarHidden(Context context) {
        // A missing setting reads as the default 0, so the bar counts as not hidden.
        return Settings.Global.getInt(context.getContentResolver(), getNavBarHiddenSettingKey(), 0) != 0;
    }

    public static String getNavBarHiddenSettingKey() {
        String brand = android.os.Build.BRAND;
        // HUAWEI, any unlisted brand and an empty brand share one key, while VIVO and OPPO share
        // another.
        if (TextUtils.isEmpty(brand))
            return "navigationbar_is_min";

        if (brand.equalsIgnoreCase("HUAWEI"))
            return "navigationbar_is_min";
        else if (brand.equalsIgnoreCase("XIAOMI"))
            return "force_fsg_nav_bar";
        else if (brand.equalsIgnoreCase("VIVO"))
            return "navigation_gesture_on";
        else if (brand.equalsIgnoreCase("OPPO"))
            return "navigation_gesture_on";
        else
            return "navigationbar_is_min";
    }

    /**
     * 虚拟导航条高度
     */
    public static int getNavBarHeightForActivity(Activity activity) {
        if (isNavBarVisible(activity)) { // 存在，才获取高度，不存在返回0
            return getNavBarHeightRes(activity);
        }

        return 0;
    }

    /**
     * Activity虚拟导航条当前是否显示
     */
    public static boolean isNavBarVisible(Activity activity) {
        View navBarView = activity.findViewById(android.R.id.navigationBarBackground);
        if (navBarView == null) {
            return false;
        }

        int visible = navBarView.getVisibility();
        return !(visible == View.GONE || visible == View.INVISIBLE);
    }

    /**
     * 获取系统的虚拟导航条高度
     */
    public static int getNavBarHeightRes(Context context) {
        int navigationBarHeight = 0; // 默认虚拟导航条高度值
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, in which case the height stays 0.
        if (resId > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resId); // 维度id
        }

        return navigationBarHeight;
    }
}
