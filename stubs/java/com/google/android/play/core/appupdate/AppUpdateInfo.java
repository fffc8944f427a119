// Stand-in for Play in-app update (not served here).
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int availableVersionCode;

    AppUpdateInfo(int availableVersionCode) {
        this.availableVersionCode = availableVersionCode;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }
}
