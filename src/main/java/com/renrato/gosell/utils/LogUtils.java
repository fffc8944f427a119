/*
 * Static wrappers around android.util.Log that tag every message "GoSell", with one method each
 * for debug, info, error and verbose.
 */
package com.renrato.gosell.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "GoSell";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }
}
