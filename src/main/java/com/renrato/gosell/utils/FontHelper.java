/*
 * Holds the default typeface for the whole process, loaded once from assets when init runs.
 */
package com.renrato.gosell.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {
    private static final String FONT_DEFAULT = "fonts/Roboto-Regular.ttf";
    /**
     * Null until init runs; the font widgets check for this.
     */
    private static FontHelper instance;

    private final Typeface typefaceDefault;

    private FontHelper(Context context) {
        // createFromAsset throws when the asset is missing, so a missing font fails at init.
        typefaceDefault = Typeface.createFromAsset(context.getAssets(), FONT_DEFAULT);
    }

    public static void init(Context context) {
        // Uses the application context so the singleton keeps no activity; calling init again
        // replaces the instance.
        instance = new FontHelper(context.getApplicationContext());
    }

    public static FontHelper getInstance() {
        return instance;
    }

    public String getFontDefault() {
        return FONT_DEFAULT;
    }

    public Typeface getTypefaceDefault() {
        return typefaceDefault;
    }
}
