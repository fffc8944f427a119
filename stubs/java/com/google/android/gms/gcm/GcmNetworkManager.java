// Stand-in for GCM (not served here): there is no GCM on this machine, so nothing is scheduled.
package com.google.android.gms.gcm;

import android.content.Context;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager();
    }

    public void schedule(Task task) {
    }

    public void cancelAllTasks(Class<? extends GcmTaskService> cls) {
    }
}
