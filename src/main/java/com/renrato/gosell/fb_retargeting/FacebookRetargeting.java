/*
 * Sends shop events (viewed content, added to cart, initiated checkout) to the Facebook app-events
 * logger through one shared instance. Two flags are set from outside, and logEvent drops an event
 * unless both are true, so callers must set both before any event goes out. Each public method
 * picks the event name and passes the price as the event's value. The checkout method also adds
 * the item count and a payment-info flag as extra parameters.
 */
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

    /**
     * Both flags start false, and either one being false stops every event.
     */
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

    /** Logs the event with its content and currency, plus any extra parameters (none when null). */
    private void logEvent(Context context, String event, String contentId, String contentType, String content, String currency, double value, Bundle extras) {
        if (!facebookSdkInitialized || !eventLogEnabled) return;
        // When extras are given, the content and currency keys are written into that same bundle,
        // so the checkout bundle ends up holding all six keys.
        Bundle params = extras != null ? extras : new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        // A new logger is made from the passed context for each event.
        AppEventsLogger.newLogger(context).logEvent(event, value, params);
    }

    public void logViewedContentEvent(Context context, String contentId, String contentType, String content, String currency, double price) {
        logEvent(context, AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, contentId, contentType, content, currency, price, null);
    }

    public void logAddedToCartEvent(Context context, String contentId, String contentType, String content, String currency, double price) {
        logEvent(context, AppEventsConstants.EVENT_NAME_ADDED_TO_CART, contentId, contentType, content, currency, price, null);
    }

    public void logInitiatedCheckoutEvent(Context context, String contentId, String contentType, String content, int numItems, boolean paymentInfoAvailable, String currency, double totalPrice) {
        Bundle extras = new Bundle();
        extras.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        // The boolean is sent as an int, so true becomes 1 and false becomes 0.
        extras.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable ? 1 : 0);
        logEvent(context, AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, contentId, contentType, content, currency, totalPrice, extras);
    }
}
