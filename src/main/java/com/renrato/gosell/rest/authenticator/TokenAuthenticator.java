/*
 * Stores the access and refresh tokens in the social cache and renews them through the refresh
 * endpoint. GoSellApi's interceptor calls getAccessToken on every request, so updateToken takes
 * effect on the next call. forceRefreshToken reports to its listener on the main thread on every
 * path. The network answer arrives there through applyIOSchedulersSingle, and the early exit is
 * scheduled there too.
 */
package com.renrato.gosell.rest.authenticator;

import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.StringUtils;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Keeps the access and refresh tokens (in the social cache) and renews them.
 */
public class TokenAuthenticator {
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final TokenAuthenticator instance = new TokenAuthenticator();

    public interface OnRefreshTokenListener {
        /**
         * true tells the caller to log the user out, and false means the session stays.
         */
        void onRefreshTokenCompleted(boolean needToLogout);
    }

    public static TokenAuthenticator getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return GoSellCacheHelper.getSocialCache().getString(KEY_ACCESS_TOKEN);
    }

    /**
     * Both tokens are overwritten together, so the pair always comes from the same answer.
     */
    public void updateToken(String accessToken, String refreshToken) {
        GoSellCacheHelper.getSocialCache().putString(KEY_ACCESS_TOKEN, accessToken);
        GoSellCacheHelper.getSocialCache().putString(KEY_REFRESH_TOKEN, refreshToken);
    }

    /**
     * Reports needToLogout when no user or refresh token is stored, or when the server refuses the
     * refresh. A request that fails on the network keeps the user.
     */
    public void forceRefreshToken(OnRefreshTokenListener listener) {
        GoSellUser user = AppUtils.getGoSellUserCache();
        String refreshToken = GoSellCacheHelper.getSocialCache().getString(KEY_REFRESH_TOKEN);
        // With no cached user, a user without an id, or an empty refresh token, no request is
        // made.
        if (user == null || user.getId() == null || StringUtils.isEmpty(refreshToken)) {
            // Posted to the main thread rather than called directly, so the listener always runs
            // asynchronously on that thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> listener.onRefreshTokenCompleted(true));
            return;
        }
        GoSellApi.getSocialService().refreshToken(Collections.singletonMap("refreshToken", refreshToken))
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // The new tokens are stored before the listener runs, so a request retried
                        // from the callback already carries the new token.
                        updateToken(response.body().getAccessToken(), response.body().getRefreshToken());
                        listener.onRefreshTokenCompleted(false);
                    } else {
                        // Any non-2xx answer, such as 401, or an empty body means the refresh was
                        // refused.
                        listener.onRefreshTokenCompleted(true);
                    }
                }, throwable -> listener.onRefreshTokenCompleted(false));
    }
}
