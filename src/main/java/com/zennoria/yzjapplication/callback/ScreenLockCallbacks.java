/*
 * Shows LockScreenActivity when the app returns from the background after more than a minute away.
 * onActivityStarted and onActivityStopped keep a shared count of started activities, and the stop
 * that brings it to zero marks the app as backgrounded; every stop records the time. When the
 * activity that was last resumed comes back as the only started one, showLockScreen checks the
 * elapsed time and skips a lock screen that is already showing. It then starts the lock activity
 * only if LockLogo.jpg exists in the image directory.
 */
package com.zennoria.yzjapplication.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zennoria.yzjapplication.activity.LockScreenActivity;
import com.zennoria.yzjapplication.tools.ImageFileUtils;

import java.io.File;

public class ScreenLockCallbacks implements Application.ActivityLifecycleCallbacks {

    private long lastStopTime;
    private Activity resumedActivity;
    /**
     * Set only when the started count reaches zero and cleared on every resume, so a lock needs a
     * real trip to the background in between.
     */
    private boolean stoppedSinceResume;
    public static int activityCount = 0;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (resumedActivity == activity && activityCount == 1 && stoppedSinceResume) {
            showLockScreen(activity);
        }
        resumedActivity = activity;
        stoppedSinceResume = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        lastStopTime = System.currentTimeMillis();
        // Only the last visible activity stopping means the app went to the background.
        if (activityCount == 0) {
            stoppedSinceResume = true;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }



    private void showLockScreen(Activity activity){
        if (shouldLock(activity)) {
                if (fileExists(ImageFileUtils.getImageDirectory(activity) + "/LockLogo.jpg")){
                    Intent intent = new Intent(activity, LockScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
        }
    }


    public boolean fileExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }




    private boolean shouldLock(Activity activity) {
        if (!isLockTimeout()) return false;
        // 当前已是锁屏界面时不再显示锁屏
        else return !(activity instanceof LockScreenActivity);
    }

    private boolean isLockTimeout() {
        // Strictly more than 60000 ms: stopped at 0 and resumed at 90000 locks, but resumed at
        // exactly 60000 does not.
        return System.currentTimeMillis() - lastStopTime > 60 * 1000;
    }





}
