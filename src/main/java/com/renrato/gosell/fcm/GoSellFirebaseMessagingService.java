/*
 * Registers this device's push token with the backend, tagged with platform ANDROID and the app's
 * bundle id, as a single call on the IO scheduler with nothing waiting for its result.
 */
package com.renrato.gosell.fcm;

import com.renrato.gosell.GoSellBundleConfigs;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

public class GoSellFirebaseMessagingService {

    public static void sendRegistrationDeviceTokenToServer(String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceToken", token);
        body.put("platform", "ANDROID");
        body.put("appBundleId", GoSellBundleConfigs.bundleId);
        // The result is only logged. Any HTTP answer, error codes included, logs its code; a
        // network failure logs the throwable. Nothing is retried.
        GoSellApi.getGoSellService().registerDeviceToken(body)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> LogUtils.d("Device token registered: " + response.code()),
                        throwable -> LogUtils.e("Device token registration failed: " + throwable));
    }
}
