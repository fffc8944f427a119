/*
 * Switches the app language at runtime by updating the application's resources, and saves the
 * choice for LanguageHelper.
 */
package com.renrato.gosell.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;

import java.util.Locale;

public class LocaleUtil {

    /**
     * Creates a new object on each call; the object holds no state.
     */
    public static LocaleUtil init() {
        return new LocaleUtil();
    }

    /**
     * Applies the language to the running app and saves it for the next start (LanguageHelper).
     */
    public void setLanguage(String androidLang) {
        // A null or blank language changes nothing and saves nothing.
        if (StringUtils.isEmpty(androidLang)) return;
        // Saved first, under LanguageHelper's key, so the next start reads the same language.
        GoSellCacheHelper.getSocialCache().putString(LanguageHelper.KEY_LANGUAGE, androidLang);
        Locale locale = new Locale(androidLang);
        Locale.setDefault(locale);
        Resources resources = GoSellApplication.getInstance().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Changes the application's Resources in place; views already drawn keep their old text
        // until they reload it.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
