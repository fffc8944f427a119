/*
 * Keeps an in-memory copy of the current user in a process-wide singleton. init seeds the copy
 * from the cache, updateUserProfile refreshes it from the server, and clearUser wipes it together
 * with its stored keys. Both the copy and the cache are written by the refresh callback, so the
 * two stay in step after a successful reload.
 */
package com.renrato.gosell.ui.modules.profile;

import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.LogUtils;

/**
 * Holds the signed-in (or guest) user of the social cache.
 */
public class ProfileUtils {
    private static final ProfileUtils instance = new ProfileUtils();
    private GoSellUser currentUser;

    public static ProfileUtils getInstance() {
        return instance;
    }

    public void init() {
        currentUser = AppUtils.getGoSellUserCache();
    }

    public void clearUser() {
        currentUser = null;
        // Removes the key named after GoSellUser's class, the stored id key and both token keys.
        // The id key is the same one the login screen writes.
        GoSellCacheHelper.getSocialCache().removeKeyOnPreference(GoSellUser.class.getName());
        GoSellCacheHelper.getSocialCache().removeKeyOnPreference("key_uer_id");
        GoSellCacheHelper.getSocialCache().removeKeyOnPreference("access_token");
        GoSellCacheHelper.getSocialCache().removeKeyOnPreference("refresh_token");
    }

    /**
     * Reloads the account of the stored user from the server and caches it.
     */
    public void updateUserProfile() {
        // Checks the cache rather than currentUser, so a guest with nothing cached makes no
        // request.
        if (AppUtils.getGoSellUserCache() == null) return;
        // The subscription is not kept, so it can't be cancelled and runs until it completes.
        GoSellApi.getSocialService().getAccount()
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(response -> {
                    // An unsuccessful or empty response leaves both memory and cache untouched;
                    // errors are only logged.
                    if (response.isSuccessful() && response.body() != null) {
                        currentUser = response.body();
                        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(currentUser);
                    }
                }, throwable -> LogUtils.e("updateUserProfile: " + throwable));
    }
}
