// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase): a per-install token kept in the app's preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The install's token, or null while none is issued yet: the first ask issues one a moment
     * later and hands it to the app's messaging service (onNewToken), as Firebase does.
     */
    public synchronized String getToken() {
        final Application app = ActivityThread.currentApplication();
        if (app == null) {
            return null;
        }
        final SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.iid", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    issue(app, prefs);
                }
            });
        }
        return token;
    }

    private synchronized void issue(Application app, SharedPreferences prefs) {
        if (prefs.getString("token", null) != null) {
            return;
        }
        // The token here is a random UUID kept on the device. Firebase gets its token from its
        // servers.
        String token = UUID.randomUUID().toString();
        prefs.edit().putString("token", token).apply();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(event, 0);
        if (service != null) {
            app.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)
                    .setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
        }
    }
}
