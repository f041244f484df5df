/*
 * Decides when to show a rate-us prompt. store records the current time and the version code,
 * setShowAfter30 sets a flag, and shouldShow compares the time elapsed since store against one
 * day, or against thirty days when that flag is set. clear drops only the stored time, so
 * shouldShow returns true again until store runs.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.PackageUtils;

/**
 * Rate-us prompt state, kept in an ACache store named per user. Every method throws if there is no
 * current user, because getFileName dereferences App.getCurrentUser().
 */
public class RateUsPreferences {
    public static void store(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        // Kept as a decimal string, which shouldShow reads back with getAsString and
        // Long.parseLong.
        String data = System.currentTimeMillis() + "";
        mCache.put("reta_us_time", data);
        mCache.put("reta_us_version_code", PackageUtils.getVersionCode(context));
    }

    public static void setShowAfter30(Context context, boolean showAfter30) {
        ACache mCache = ACache.get(context, getFileName());
        if (showAfter30) {
            mCache.put("reta_us_after_30", "1");
        } else {
            mCache.put("reta_us_after_30", "0");
        }
    }

    public static boolean getShowAfter30(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String showAfter30 = mCache.getAsString("reta_us_after_30");
        // Only the exact string "1" counts; a missing entry or "0" gives false.
        return !TextUtils.isEmpty(showAfter30) && showAfter30.equals("1") ? true : false;
    }

    public static Boolean shouldShow(Context context) {
        Boolean shouldShow = false;
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("reta_us_time");
        if (TextUtils.isEmpty(data)) {
            shouldShow = true;
        }else {
            long storeTime = Long.parseLong(data);
            long currentTime = System.currentTimeMillis();
            // Anything up to one day gives false. With the flag set, a time stored two days ago is
            // past DAY1 but not DAY30, so the result is false; without the flag the same gap gives
            // true.
            if (currentTime - storeTime > DAY1) {
                if (getShowAfter30(context)) {
                    if (currentTime - storeTime > DAY30) {
                        shouldShow = true;
                    } else {
                        shouldShow = false;
                    }
                } else {
                    shouldShow = true;
                }
            }else {
                shouldShow = false;
            }
        }
        return shouldShow;
    }

    public static void clear(Context context) {
        ACache.get(context, getFileName()).remove("reta_us_time");
    }

    /**
     * 86,400,000 fits in an int, but thirty days is 2,592,000,000, above Integer.MAX_VALUE, so
     * DAY30 starts from a long literal to avoid overflow.
     */
    static int DAY1 = 1000 * 60 * 60 * 24;
    static long DAY30 = 1000L * 60 * 60 * 24 * 30;

    private static String getFileName() {
        return App.getCurrentUser().getUsr_id() + "_reta_us";
    }
}
