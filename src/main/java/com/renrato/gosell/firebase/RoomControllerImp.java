/*
 * Shared chat-room controller. Its init records whether FirebaseApp returned an instance and logs
 * an error otherwise, so Firebase must be set up before init runs.
 */
package com.renrato.gosell.firebase;

import com.google.firebase.FirebaseApp;
import com.renrato.gosell.utils.LogUtils;

/**
 * Chat-room controller; it needs Firebase to be initialised first.
 */
public class RoomControllerImp {
    private static final RoomControllerImp instance = new RoomControllerImp();
    private boolean initialized;

    public static RoomControllerImp getInstance() {
        return instance;
    }

    public void init() {
        // initialized stays false until init runs and sees a non-null instance.
        initialized = FirebaseApp.getInstance() != null;
        if (!initialized) {
            LogUtils.e("RoomControllerImp: Firebase is not initialized");
        }
    }
}
