// Stand-in for com.facebook.FacebookSdk (Facebook SDK, sign-in part): keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The stand-in has no SDK log of its own to switch. */
    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
