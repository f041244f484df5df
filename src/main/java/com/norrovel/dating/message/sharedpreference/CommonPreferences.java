/*
 * Keeps per-user, per-app-version boolean flags in SharedPreferences: store sets the flag for a
 * key to true and fetch reads it back. Both use a file named after the current user's id. Because
 * the version code is appended to each key, a flag stored under one version reads false after an
 * upgrade.
 */
package com.norrovel.dating.message.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.PackageUtils;

public class CommonPreferences {

    /*********** KEYS ************/
    public static final String GROUP_CHAT_TIPS = "GROUP_CHAT_TIPS";

    public static void store ( String content ) {
        SharedPreferences settings = App.getInstance().getSharedPreferences( getFileName() , Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean( content + PackageUtils.getVersionCode( App.getInstance() ), true);
        editor.commit();
    }

    public static boolean fetch( String content ) {
        SharedPreferences settings = App.getInstance().getSharedPreferences( getFileName() , Context.MODE_PRIVATE );
        return settings.getBoolean(content + PackageUtils.getVersionCode( App.getInstance() ), false);
    }

    /**
     * Clears the ACache store opened under the same per-user name.
     */
    public static void clear(  ){
        ACache mCache = ACache.get( App.getInstance() , getFileName() );
        mCache.clear();
    }

    private static String getFileName (  ) {
        return App.getCurrentUser().getUsr_id() + "_common_message";
    }
}
