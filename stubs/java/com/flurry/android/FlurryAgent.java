// Stand-in for com.flurry.android.FlurryAgent (Flurry analytics): logs what it is given to logcat.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static String versionName;
    private static String apiKey;

    public static void setVersionName(String version) {
        versionName = version;
    }

    public static void setCaptureUncaughtExceptions(final boolean capture) {
        if (!capture) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e(TAG, "uncaught exception (version " + versionName + ")", e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setReportLocation(boolean report) {
        log("report location: " + report);
    }

    /**
     * This only logs. Flurry would open a session that reports to its servers.
     */
    public static void init(Context context, String key) {
        apiKey = key;
        log("session started for " + context.getPackageName() + " version " + versionName + " key " + apiKey);
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "event: " + eventId);
    }

    public static void logEvent(String eventId, java.util.Map<String, String> parameters) {
        Log.i(TAG, "event: " + eventId + " " + parameters);
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }
}
