/*
 * Keeps, in an ACache opened per current user id, the millisecond time the profile completion
 * prompt was stored. It answers whether the prompt may show again.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;

public class ProfileCompletionPreferences {

    static int DAY1 = 1 * 24 * 60 * 60 * 1000;
    static int DAY30 = 30 * 24 * 60 * 60 * 1000;
    
    
    public static void store(Context aContext) {
        ACache mCache = ACache.get(aContext,App.getCurrentUser().getUsr_id());
        String time = System.currentTimeMillis() + "";
        mCache.put("profile_completion_time", time);
    }

    public static Boolean shouldShow(Context context) {
        Boolean res = false;
        ACache cache = ACache.get(context,App.getCurrentUser().getUsr_id());
        String time = cache.getAsString("profile_completion_time");
        if (TextUtils.isEmpty(time)) {
            res = true;
        } else {
            long storeTime = Long.parseLong(time);
            long currentTime = System.currentTimeMillis();
            // Example: stored at 1,000 and checked at 86,401,001 gives a gap of 86,400,001, which
            // is above DAY1 (86,400,000), so the result is true. A gap of exactly one day is not
            // enough.
            if (currentTime - storeTime > DAY1) {
                res = true;
            }
        }
        return res;
    }

}
