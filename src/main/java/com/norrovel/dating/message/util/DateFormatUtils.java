/*
 * Converts chat timestamp strings to and from Date values, using two patterns: one with a T
 * separator and a literal Z, and one with a space separator. stringToDate parses with a shared
 * formatter in the device's default zone, and stringToDateLocal parses as UTC. On empty or
 * unparsable input, both return the current time shifted by IMManager.TimeDifference.
 * LocalToDateGTM and GTMToLocal move a wall-clock string between the device zone and GMT.
 */
package com.norrovel.dating.message.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.am.utility.utils.DateTimeUtil;
import com.norrovel.dating.message.im.IMManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
    public static String time_format_time_zone = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * This shared formatter has no zone set, so it parses in the device's default zone, and the
     * quoted 'Z' is matched as a literal letter rather than read as UTC.
     */
    public static DateFormat format = new SimpleDateFormat(time_format_time_zone);

    public static String getChatTimeShow(@NonNull Date currentTime, @NonNull Date newestMsgTime) {
        String timeStr = "";
        long offset = DateTimeUtil.getOffectMinutes(currentTime.getTime(), newestMsgTime.getTime());
        if (offset > 5) {

        }
        return timeStr;
    }


    /**
     * string转date
     *
     * @param str
     * @return
     */
    public static Date stringToDate(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return format.parse(str);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This is the fallback for empty or unparsable input: now plus IMManager.TimeDifference,
        // minus the default zone's raw offset, which ignores daylight saving.
        return new Date(System.currentTimeMillis() + IMManager.TimeDifference - TimeZone.getDefault().getRawOffset());
    }

    /**
     * 转换为将GMT +00的时间
     *
     * @param str
     * @return
     */
    public static Date stringToDateLocal(String str) {
        DateFormat format = new SimpleDateFormat(time_format_time_zone);
        // This formatter reads the fields as UTC, so "2020-01-01T02:00:00Z" gives the instant
        // 02:00 UTC on any device.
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

    public static String time_format11 = "yyyy-MM-dd HH:mm:ss";

    /**
     * 本地时区时间转化为GMT+00时间
     *
     * @param localdate
     * @return
     */
    public static Date LocalToDateGTM(String localdate) {
        // Null input goes through stringToDate and gets its fallback time; text with a T is parsed
        // directly.
        if (localdate != null && localdate.contains("T")) return stringToDate(localdate);
        Date return_date = null;
        SimpleDateFormat dateformat1 = new SimpleDateFormat(time_format11, Locale.ENGLISH);
        if (null == localdate) return stringToDate(localdate);
        try {
            dateformat1.setTimeZone(TimeZone.getDefault()); //获取本地时区
            Date date = dateformat1.parse(localdate); //转为时间格式
            long time = date.getTime();
            dateformat1.setTimeZone(java.util.TimeZone.getTimeZone("GMT00:00")); //设置时区
            dateformat1.applyPattern(time_format_time_zone);
            // The instant is printed in GMT and then read back by stringToDate in the local zone.
            // At UTC+8, "2020-01-01 10:00:00" becomes "2020-01-01T02:00:00Z", and then a Date that
            // shows 02:00 locally.
            String dateStr = dateformat1.format(time);
            return_date = stringToDate(dateStr); //最后再转为时间格式
        } catch (Exception e) {
            e.printStackTrace();
            return stringToDate(localdate);
        }

        return return_date;
    }

    // Converts a GMT timestamp string to the local time zone; returns the input if parsing fails
    public static String GTMToLocal(String gtmdate) {

        int tIndex = gtmdate.indexOf("T");

        String datetemp = gtmdate.substring(0, tIndex);

        // This drops the T and the last six characters, so "2020-01-01T02:00:00+00:00" becomes
        // "2020-01-01 02:00:00". That is read in GMT and printed in the default zone, giving
        // 10:00:00 at UTC+8.
        String timetemp = gtmdate.substring(tIndex + 1, gtmdate.length() - 6);

        String convertstring = datetemp + " " + timetemp;

        SimpleDateFormat dateformat1 = new SimpleDateFormat(time_format11, Locale.ENGLISH);
        if (null != gtmdate) {
            try {
                dateformat1.setTimeZone(java.util.TimeZone.getTimeZone("GMT00:00")); //设置时区
                Date date = dateformat1.parse(convertstring); //转为时间格式
                long time = date.getTime();
                dateformat1.setTimeZone(TimeZone.getDefault()); //获取本地时区
                String dateStr = dateformat1.format(time);
                return dateStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gtmdate;
    }

    public static Date getMessageSendDate() {
        // This uses the same adjusted clock as the stringToDateLocal fallback.
        return new Date(System.currentTimeMillis() + IMManager.TimeDifference);
    }
}
