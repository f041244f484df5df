// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase): a service that hands each push intent's data to onMessageReceived, and each new token to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int pending;

    /** Called on a background thread for each message started with this service. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called on a background thread when Firebase issues this install a new token. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        synchronized (this) {
            pending++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                        onNewToken(intent.getStringExtra("token"));
                    } else if (intent != null) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    }
                } finally {
                    synchronized (FirebaseMessagingService.this) {
                        if (--pending == 0) {
                            stopSelf(startId);
                        }
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
