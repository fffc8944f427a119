/*
 * Reads the saved language from the social cache's SharedPreferences file and builds a context
 * whose configuration uses it.
 */
package com.renrato.gosell.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;

import java.util.Locale;

/**
 * Applies the saved app language (LocaleUtil writes it) to a context.
 */
public class LanguageHelper {
    /**
     * Package-private so that LocaleUtil writes under the same key.
     */
    static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        // Falls back to the device's default language when nothing is saved.
        return context.getSharedPreferences(GoSellCacheHelper.SOCIAL_CACHE, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the JVM default locale, which affects formatting across the process.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Returns a new context and leaves the given one unchanged, so the caller must use the
        // result.
        return context.createConfigurationContext(configuration);
    }
}
