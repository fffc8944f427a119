/*
 * Returns a new AndroidX AlertDialog.Builder for the context, for callers to configure and show.
 */
package com.renrato.gosell.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogFactory {

    public static AlertDialog.Builder newInstance(Context context) {
        return new AlertDialog.Builder(context);
    }
}
