package com.renrato.gosell.ui.general.service;

import android.content.Context;

import java.io.File;

/**
 * Folder where the app keeps the media it saves.
 */
public class MediaStoreService {
    private static File mediaDir;

    public static void initialize(Context context) {
        mediaDir = new File(context.getFilesDir(), "media");
        mediaDir.mkdirs();
    }
}
