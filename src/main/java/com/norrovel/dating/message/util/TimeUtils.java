/*
 * Parses T/Z-pattern timestamps as UTC, with a fresh formatter built on each call. Empty or
 * unparsable input yields the current time plus IMManager.TimeDifference, the same as
 * DateFormatUtils.stringToDateLocal.
 */
package com.norrovel.dating.message.util;

import android.text.TextUtils;

import com.norrovel.dating.message.im.IMManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static String time_format_time_zone = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * 转换为将GMT +00的时间
     * @param str
     * @return
     */
    public static Date stringToDateLocal(String str) {
        DateFormat format = new SimpleDateFormat(time_format_time_zone);
        // The zone is set on this per-call formatter only, so no other parser is affected.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (!TextUtils.isEmpty(str)) {
                return format.parse(str);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date(System.currentTimeMillis() + IMManager.TimeDifference);
    }
}
