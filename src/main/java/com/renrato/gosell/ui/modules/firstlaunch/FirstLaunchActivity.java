/*
 * Reads the country and city codes from the social cache into two static fields and passes them
 * straight to the listener on the caller's thread. The fields keep the last values read across all
 * instances, and with a null listener the call only updates them.
 */
package com.renrato.gosell.ui.modules.firstlaunch;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;

public class FirstLaunchActivity extends AppCompatActivity {

    public interface OnCountryCityCodeLoadedListener {
        void onLoaded(String countryCode, String cityCode);
    }

    private static String countryCode = "";
    private static String cityCode = "";

    public static void loadAllCountryCityCodeFromCache(Context context, OnCountryCityCodeLoadedListener listener) {
        countryCode = GoSellCacheHelper.getSocialCache().getString("country");
        cityCode = GoSellCacheHelper.getSocialCache().getString("city");
        if (listener != null) {
            listener.onLoaded(countryCode, cityCode);
        }
    }
}
