/*
 * Turns connectivity broadcasts into InternetConnectionEvent posts on the default EventBus, each
 * carrying whether the network is available at that moment. Every call to retryFailRequest
 * registers a new receiver, so two calls post each change twice. isOnline performs the same
 * availability check synchronously.
 */
package com.renrato.gosell.rest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.ui.general.event.InternetConnectionEvent;
import com.renrato.gosell.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts an InternetConnectionEvent on every connectivity change, so that screens can retry what
 * failed while offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static void retryFailRequest(Context context) {
        // Registered on the application context, so the registration does not depend on any one
        // activity.
        context.getApplicationContext().registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isOnline() {
        return AppUtils.isNetworkAvailable(GoSellApplication.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An event is posted on every change, connected or not, and subscribers read its flag.
        EventBus.getDefault().post(new InternetConnectionEvent(AppUtils.isNetworkAvailable(context)));
    }
}
