package com.renrato.gosell;

import android.app.Application;

import com.renrato.gosell.utils.LogUtils;

/**
 * Release-only monitor: logs every uncaught exception before the default handler ends the process.
 */
public class BeeCowMonitor {

    public static void setup(Application app) {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            LogUtils.e("Uncaught exception in " + thread.getName() + ": " + throwable);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }
}
