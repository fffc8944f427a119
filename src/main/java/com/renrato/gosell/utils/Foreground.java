/*
 * Counts started activities through lifecycle callbacks to log when the app comes to the
 * foreground and when it goes to the background.
 */
package com.renrato.gosell.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Logs when the app comes to the foreground (first activity started) and goes to the background.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * Replaced on each init; nothing in this class reads it afterwards.
     */
    private static Foreground instance;
    private int startedActivities;

    /**
     * Each call creates and registers another instance, alongside any registered before.
     */
    public static Foreground init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the count from before this start, so only the step from 0 to
        // 1 logs.
        if (startedActivities++ == 0) LogUtils.d("Foreground: app in foreground");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Logs when the last started activity stops; moving between activities starts the new one
        // before the old one stops, so the count stays above zero.
        if (--startedActivities == 0) LogUtils.d("Foreground: app in background");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
