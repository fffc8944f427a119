// Stand-in for Firebase Cloud Messaging (not served here): the token is one generated per install.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return Task.forFailure(new IllegalStateException("FirebaseApp is not initialized"));
        }
        SharedPreferences sp = app.getApplicationContext().getSharedPreferences("fcm_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).commit();
        }
        return Task.forResult(token);
    }
}
