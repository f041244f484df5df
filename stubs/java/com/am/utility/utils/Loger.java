// Stand-in for com.am.utility.utils.Loger (the maker's utility library): logs to logcat.
package com.am.utility.utils;

import android.util.Log;

public class Loger {

    private static final String TAG = "Loger";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
