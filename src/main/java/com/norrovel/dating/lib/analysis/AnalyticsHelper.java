package com.norrovel.dating.lib.analysis;

import android.content.pm.ApplicationInfo;

import com.flurry.android.FlurryAgent;
import com.norrovel.dating.lib.app.App;

import java.util.Map;

/**
 * Sends the app's usage events to Flurry analytics.
 */
public class AnalyticsHelper {

    public static void logEvent(String eventId) {
        FlurryAgent.logEvent(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        FlurryAgent.logEvent(eventId, params);
    }

    /**
     * True in a debuggable build, where the app logs freely.
     */
    public static boolean isDebug() {
        App app = App.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
