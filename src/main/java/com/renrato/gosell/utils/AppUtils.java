/*
 * Static helpers over the app's caches and platform services. Store state (info, payment settings,
 * branches, base and user currency, country code) lives in the SPCache from
 * GoSellCacheHelper.getGoSellCache under the keys below, and the user and chosen language use the
 * social cache. Currency works in steps: initBaseCurrency and saveStoreCurrenciesToStorage fill
 * the cache, and then updateBaseCurrencyRate and getUserCurrency look codes up in the saved list.
 * The rest covers language setup, connectivity, screen size, unit conversion, stock filtering and
 * hiding the keyboard.
 */
package com.renrato.gosell.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renrato.gosell.BuildConfig;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.shared.model.BranchModel;
import com.renrato.gosell.shared.model.currency.CurrencyRateModel;
import com.renrato.gosell.shared.model.currency.StoreCurrenciesModel;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.general.cache.SPCache;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.tabs.home.model.BranchStockModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.MobileConfigLanguageModel;
import com.renrato.gosell.ui.modules.tabs.home.model.StorePaymentSettings;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    /**
     * Cache keys; renaming one makes values saved under the old key unreachable.
     */
    private static final String KEY_STORE_BRANCHES = "STORE_BRANCHES";
    private static final String KEY_PAYMENT_SETTINGS = "STORE_PAYMENT_SETTINGS";
    private static final String KEY_STORE_CURRENCIES = "STORE_CURRENCIES";
    private static final String KEY_BASE_CURRENCY_CODE = "STORE_BASE_CURRENCY_CODE";
    private static final String KEY_BASE_CURRENCY_SYMBOL = "STORE_BASE_CURRENCY_SYMBOL";
    private static final String KEY_BASE_CURRENCY_RATE = "STORE_BASE_CURRENCY_RATE";
    private static final String KEY_STORE_COUNTRY_CODE = "STORE_COUNTRY_CODE";
    private static final String KEY_USER_CURRENCY_CODE = "USER_CURRENCY_CODE";

    /**
     * Fetched on each call rather than held, so every helper uses whatever cache GoSellCacheHelper
     * returns at that moment.
     */
    private static SPCache cache() {
        return GoSellCacheHelper.getGoSellCache();
    }

    public static GoSellUser getGoSellUserCache() {
        // Read from the social cache by class, not from the store cache used by the other getters.
        return GoSellCacheHelper.getSocialCache().getObjectFromSharePreferenceSync(GoSellUser.class);
    }

    public static void setUserChangedLang(String isoLang) {
        // Stored under "language_iso" in the social cache, which is a different key from the
        // "language" key that LanguageHelper reads.
        GoSellCacheHelper.getSocialCache().putString("language_iso", isoLang);
    }

    /**
     * Chooses the app language among the seller's languages (from the cached theme config) and
     * applies it.
     */
    public static void handleLanguage() {
        GSMobileThemeConfigModel config = cache().getObjectFromSharePreferenceSync(GSMobileThemeConfigModel.class);
        // A missing config or language list becomes an empty list rather than null.
        List<MobileConfigLanguageModel> languages = config != null && config.getLanguages() != null ? config.getLanguages() : new ArrayList<>();
        GoSellApplication app = GoSellApplication.getInstance();
        app.changeAppLanguage(app.updateSellerSupportLanguage(languages));
    }

    public static String convertToAndroidLangCode(String isoLang) {
        return StringUtils.isoLang2AndroidLang(isoLang);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getString(int resId) {
        return GoSellApplication.getInstance().getString(resId);
    }

    public static int getScreenWidth(Context context) {
        // Measured in pixels from the context's current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static GSStoreInfoModel getGSStoreInfo() {
        return cache().getObjectFromSharePreferenceSync(GSStoreInfoModel.class);
    }

    public static void setStorePaymentSettings(StorePaymentSettings settings) {
        // A null value removes the key, so a later getStorePaymentSettings cannot return the
        // earlier settings.
        if (settings == null) {
            cache().removeKeyOnPreference(KEY_PAYMENT_SETTINGS);
        } else {
            cache().putObjectToSharePreference(KEY_PAYMENT_SETTINGS, settings);
        }
    }

    public static StorePaymentSettings getStorePaymentSettings() {
        return cache().getObjectFromSharePreferenceSync(KEY_PAYMENT_SETTINGS, StorePaymentSettings.class);
    }

    public static void removeStoreBranches() {
        cache().removeKeyOnPreference(KEY_STORE_BRANCHES);
    }

    public static void updateStoreBranches(List<BranchModel> branches) {
        // The list is saved as an array under KEY_STORE_BRANCHES; removeStoreBranches clears it.
        cache().putArrayToToSharePreference(KEY_STORE_BRANCHES, branches);
    }

    public static void saveStoreCountryCode(String countryCode) {
        cache().putString(KEY_STORE_COUNTRY_CODE, countryCode);
    }

    public static String getStoreBaseCurrencyCode() {
        return cache().getString(KEY_BASE_CURRENCY_CODE);
    }

    public static String getStoreBaseCurrencySymbol() {
        return cache().getString(KEY_BASE_CURRENCY_SYMBOL);
    }

    public static void initBaseCurrency(String code, String symbol) {
        cache().putString(KEY_BASE_CURRENCY_CODE, code);
        cache().putString(KEY_BASE_CURRENCY_SYMBOL, symbol);
    }

    public static void saveStoreCurrenciesToStorage(StoreCurrenciesModel currencies) {
        cache().putObjectToSharePreference(KEY_STORE_CURRENCIES, currencies);
    }

    private static CurrencyRateModel findStoreCurrency(String code) {
        StoreCurrenciesModel currencies = cache().getObjectFromSharePreferenceSync(KEY_STORE_CURRENCIES, StoreCurrenciesModel.class);
        // With no saved list, or with a null or blank code, it returns null without searching.
        if (currencies == null || StringUtils.isEmpty(code)) return null;
        for (CurrencyRateModel currency : currencies) {
            // Codes match regardless of case and the first match wins, so "usd" finds "USD".
            if (code.equalsIgnoreCase(currency.getCode())) return currency;
        }
        return null;
    }

    /**
     * Keeps the rate of the base currency from the store's currency list (1 when it is missing).
     */
    public static void updateBaseCurrencyRate() {
        CurrencyRateModel base = findStoreCurrency(getStoreBaseCurrencyCode());
        // Stored as a string, for example a rate of 1.0 becomes "1.0"; with no base code or no
        // matching currency the stored rate is 1.
        cache().putString(KEY_BASE_CURRENCY_RATE, String.valueOf(base == null ? 1d : base.getRate()));
    }

    public static CurrencyRateModel getUserCurrency() {
        // Null when no user code is saved or when the code matches none of the store's saved
        // currencies.
        return findStoreCurrency(cache().getString(KEY_USER_CURRENCY_CODE));
    }

    public static void setUserCurrencyCode(String code) {
        cache().putString(KEY_USER_CURRENCY_CODE, code);
    }

    public static int dpToPixel(float dp, Context context) {
        // Rounded to the nearest pixel, for example 56 dp at density 2.625 is 147 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The branches with stock left; none for a null list. */
    public static List<BranchStockModel> filterRemainStockBranches(List<BranchStockModel> branches) {
        List<BranchStockModel> result = new ArrayList<>();
        if (branches != null) {
            for (BranchStockModel branch : branches) {
                // Keeps branches whose total is above zero, in their original order; zero or
                // negative totals are dropped.
                if (branch.getTotalItem() > 0) result.add(branch);
            }
        }
        return result;
    }

    /** The partner (affiliate) code the app was opened with, or null. */
    public static String getPartnerRefCode() {
        String code = cache().getString("PARTNER_REF_CODE");
        // A blank code is returned as null, so callers only need to test for null.
        return StringUtils.isEmpty(code) ? null : code;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, because the token comes from the focused view.
        if (view != null && manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
