/*
 * Forwards debug and error messages to Android's Log when the App.IS_DEBUG flag is set, and drops
 * them otherwise.
 */
package com.norrovel.dating.lib.utils;

import android.util.Log;

import com.norrovel.dating.lib.app.App;

/**
 * Log that writes only in debug builds (App.IS_DEBUG).
 */
public class Flog {

    public static void d(String tag, String msg) {
        if (App.IS_DEBUG) {
            // String.valueOf turns a null message into "null", which Log would reject.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (App.IS_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
