// Stand-in for Play in-app update (not served here): the store reports the installed version code,
// unless a test sets availableVersionCode.
package com.google.android.play.core.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

public class AppUpdateManagerFactory {
    public static Integer availableVersionCode;

    public static AppUpdateManager create(Context context) {
        return () -> {
            if (availableVersionCode != null) {
                return Task.forResult(new AppUpdateInfo(availableVersionCode));
            }
            try {
                return Task.forResult(new AppUpdateInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                return Task.forFailure(e);
            }
        };
    }
}
