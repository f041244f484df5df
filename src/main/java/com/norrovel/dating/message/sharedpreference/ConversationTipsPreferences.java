/*
 * Uses the same per-user, per-version flag scheme, but in a file suffixed "_conversation_tips" and
 * with the caller's Context used for storage and for the version code. A key such as GOLD_TIPS is
 * stored as GOLD_TIPS followed by the version code. So fetch returns false until store has been
 * called for that key under the same user and app version.
 */
package com.norrovel.dating.message.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.PackageUtils;

public class ConversationTipsPreferences {

    /*********** KEYS ************/
    public static final String GOLD_TIPS = "GOLD_TIPS";
    public static final String DELETE_TIPS = "DELETE_TIPS";
    public static final String STANDARD_TIPS = "STANDARD_TIPS";

    public static void store ( Context context , String content ) {
        SharedPreferences settings = context.getSharedPreferences( getFileName() , Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean( content + PackageUtils.getVersionCode( context ), true);
        editor.commit();
    }

    public static boolean fetch( Context context , String content ) {
        SharedPreferences settings = context.getSharedPreferences( getFileName() , Context.MODE_PRIVATE );
        return settings.getBoolean(content + PackageUtils.getVersionCode( context ), false);
    }

    /**
     * Clears the ACache store opened under the same per-user name.
     */
    public static void clear( Context context ){
        ACache mCache = ACache.get( context , getFileName() );
        mCache.clear();
    }

    private static String getFileName (  ) {
        return App.getCurrentUser().getUsr_id() + "_conversation_tips";
    }
}
