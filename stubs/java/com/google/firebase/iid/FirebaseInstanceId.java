// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase): a per-install token kept in the app's preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            token = UUID.randomUUID().toString();
            return token;
        }
        SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.iid", 0);
        token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
