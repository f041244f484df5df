/*
 * Remembers, per user, the day on which the upload-photo tip was last saved, as a formatted date
 * string in an ACache file named after the current user's id. saveUploadPhotoTime writes today's
 * date through store. hasSaveToday compares the stored value with today's formatted date, so
 * together they tell whether the tip was already recorded on the current day. A null context makes
 * each method return early, and fetch returns an empty string in that case.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.ACacheKeyConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadPhotoTipStore {

    private static String getFileName() {
        return App.getCurrentUser().getUsr_id()+"_upload_photo_tip";
    }
    public static void clear(Context context) {
        if (context == null){
            return ;
        }
        ACache aCache = ACache.get(context, getFileName());
        aCache.clear();
    }
    public static void store(Context context, String time){
        if (context == null){
            return;
        }

        ACache.get(context, getFileName()).put(ACacheKeyConfig.ACACHE_KEY_UPLOAD_PHOTO_TIP, time);
    }
    public static String fetch(Context context){
        if (context == null){
            return "";
        }
        return ACache.get(context, getFileName()).getAsString(ACacheKeyConfig.ACACHE_KEY_UPLOAD_PHOTO_TIP);
    }
    public static boolean hasSaveToday(Context context){
        String key = fetch(context);
        // False when nothing is stored or the context is null (fetch gives ""). Otherwise it is
        // true only on an exact match, so a value saved on the previous day fails the comparison.
        return !TextUtils.isEmpty(key) && getTodayDateStr().equals(key);
    }
    public static void saveUploadPhotoTime(Context context){
        if (context == null){
            return ;
        }
        store(context,getTodayDateStr());
    }
    private static String getTodayDateStr(){
        // The pattern holds only year, month and day in the default time zone, so the value
        // changes at local midnight and hasSaveToday compares whole calendar days.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        return sf.format(date);
    }
}
