// Stand-in for GCM (not served here): only what jobqueue's GcmJobSchedulerService needs.
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;
}
