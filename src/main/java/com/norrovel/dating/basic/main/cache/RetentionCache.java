/*
 * Stores and reads the moment the current user first entered, as a millisecond string in an ACache
 * named by the user id plus fileName, so each user has a separate record.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;

public class RetentionCache     {
    /**
     *用户首次进入时间
     */
    public static final String fileName = "_SaveIn24h";

    public static void setFirstInTime(Context aContext) {
        ACache mCache = ACache.get(App.getInstance(),App.getCurrentUser().getUsr_id()+fileName);
        String time = System.currentTimeMillis() + "";
        mCache.put("first_in_time", time);
    }

    public static Long getFirstInTime(Context context) {
        ACache cache= ACache.get(context,App.getCurrentUser().getUsr_id()+fileName);
        String time = cache.getAsString("first_in_time");
        if (!TextUtils.isEmpty(time)) {
            return Long.parseLong(time);
        }

        // 0 is returned when no time has been stored for this user yet.
        return 0L;
    }

}
