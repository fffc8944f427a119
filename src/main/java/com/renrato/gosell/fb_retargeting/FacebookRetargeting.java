package com.renrato.gosell.fb_retargeting;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;


/**
 * Facebook event logging, on only when the SDK was initialised and the store enables it.
 */
public class FacebookRetargeting {
    private static final FacebookRetargeting instance = new FacebookRetargeting();

    private boolean facebookSdkInitialized;
    private boolean eventLogEnabled;

    public static FacebookRetargeting getInstance() {
        return instance;
    }

    public void setFacebookSdkInitialized(boolean facebookSdkInitialized) {
        this.facebookSdkInitialized = facebookSdkInitialized;
    }

    public void enableEventLog(boolean eventLogEnabled) {
        this.eventLogEnabled = eventLogEnabled;
    }

    private void logEvent(Context context, String event, String contentId, String contentType, String content, String currency, double price) {
        if (!facebookSdkInitialized || !eventLogEnabled) return;
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        AppEventsLogger.newLogger(context).logEvent(event, price, params);
    }

    public void logViewedContentEvent(Context context, String contentId, String contentType, String content, String currency, double price) {
        logEvent(context, AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, contentId, contentType, content, currency, price);
    }

    public void logAddedToCartEvent(Context context, String contentId, String contentType, String content, String currency, double price) {
        logEvent(context, AppEventsConstants.EVENT_NAME_ADDED_TO_CART, contentId, contentType, content, currency, price);
    }

    public void logInitiatedCheckoutEvent(Context context, String contentId, String contentType, String content, int numItems, boolean paymentInfoAvailable, String currency, double totalPrice) {
        if (!facebookSdkInitialized || !eventLogEnabled) return;
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable ? 1 : 0);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, params);
    }
}
