/*
 * Runs IMManager's login on a background thread each time the service is started, then stops
 * itself for that start. On API 26 and above it first creates a minimal-importance notification
 * channel and enters the foreground, and it leaves the foreground once login returns. All starts
 * queue on one thread, so logins never overlap.
 */
package com.norrovel.dating.message.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.norrovel.dating.message.R;
import com.norrovel.dating.message.im.IMManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs in to the chat server off the main thread (started by MessageManagerImp.connectServer with
 * the start type LOGIN or RESTART), then stops; the connection stays with IMManager.
 */
public class IMConnectionService extends Service {

    private static final String CHANNEL_ID = "im_connection";
    private static final int NOTIFICATION_ID = 5222;

    /**
     * A single thread, so successive start commands run their logins one after another, in arrival
     * order.
     */
    private final ExecutorService loginThread = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Started with startForegroundService on API 26+, which requires startForeground at once.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon_push)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        loginThread.submit(new Runnable() {
            @Override
            public void run() {
                IMManager.getInstance().login();
                if (Build.VERSION.SDK_INT >= 26) {
                    stopForeground(true);
                }
                // This stops the service only if startId is the latest start; if a later start has
                // already arrived, the service stays up for that start's login.
                stopSelf(startId);
            }
        });
        // If the process is killed, the system does not recreate the service to redo the login.
        return START_NOT_STICKY;
    }
}
