/*
 * Reads this app's version code, version name and display label from the package manager. Failed
 * lookups yield 0 or an empty string rather than null, so callers can use the results directly.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norrovel.dating.lib.app.App;

/**
 * The app's version and label from the package manager.
 */
public class PackageUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package record, which already holds the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both a failed lookup and a package without a version name give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppLabel() {
        // Uses the application instance from App, so no caller context is needed.
        Context context = App.getInstance();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
