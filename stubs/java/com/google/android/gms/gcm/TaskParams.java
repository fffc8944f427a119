// Stand-in for GCM (not served here): only what jobqueue's GcmJobSchedulerService needs.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final Bundle extras;

    public TaskParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
