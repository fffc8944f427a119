// Stand-in for the GMS Tasks API (not served here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
