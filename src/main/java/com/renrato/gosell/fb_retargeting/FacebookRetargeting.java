package com.renrato.gosell.fb_retargeting;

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
}
