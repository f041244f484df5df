/*
 * Parses server timestamps and formats dates for chats, lists and gifts, using English patterns
 * and the device time zone for output. transformTimeInside and transformTimeOutSide both pick
 * their wording from daysBeforeToday, which sets both dates to noon and counts whole days back
 * from today. Failed parses fall back: stringToDateLocal gives the current time and getDateFormat8
 * gives the input text.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Message and list times shown to the user (HTML-ready strings) and the server's time format.
 */
public class TimeUtils {
    /** The server's UTC time format. */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String SERVER_FORMAT_PLAIN = "yyyy-MM-dd HH:mm:ss";

    /** Send time of a new message: the device clock. */
    public static Date getMessageSendDate() {
        return new Date(System.currentTimeMillis());
    }

    public static long getTimeMillis(Date date) {
        return date == null ? 0 : date.getTime();
    }

    /**
     * Parses a UTC server time ("yyyy-MM-dd'T'HH:mm:ss'Z'"); empty or bad input gives now.
     */
    public static Date stringToDateLocal(String str) {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH);
        // Setting UTC makes the parsed Date the correct instant, which the display methods then
        // show in device local time.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (!TextUtils.isEmpty(str)) {
                // Empty input falls through to the current time rather than null, so callers
                // always get a Date.
                return format.parse(str);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date(System.currentTimeMillis());
    }

    /**
     * Time inside a chat: "h:mm a" today, "Yesterday h:mm a", else "MMM d, h:mm a" (with the year
     * when not this year).
     */
    public static String transformTimeInside(Date date) {
        if (date == null) {
            return "";
        }
        String time = format(date, "h:mm a");
        // A future date gives a negative count and falls through to the dated branches.
        int days = daysBeforeToday(date);
        if (days == 0) {
            return time;
        } else if (days == 1) {
            return "Yesterday " + time;
        } else if (isThisYear(date)) {
            return format(date, "MMM d, ") + time;
        }
        return format(date, "MMM d, yyyy, ") + time;
    }

    /**
     * Time in a list: "h:mm a" today, "Yesterday", the weekday within a week, else "MM/dd/yyyy".
     */
    public static String transformTimeOutSide(Date date) {
        if (date == null) {
            return "";
        }
        int days = daysBeforeToday(date);
        if (days == 0) {
            return format(date, "h:mm a");
        } else if (days == 1) {
            return "Yesterday";
        } else if (days > 1 && days < 7) {
            return format(date, "EEEE");
        }
        return format(date, "MM/dd/yyyy");
    }

    /** Date of a gift: "MMM d, yyyy". */
    public static String transformTimeGift(Date date) {
        return date == null ? "" : format(date, "MMM d, yyyy");
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss" or the UTC form) as "MMM d, yyyy"; unparsable text comes
     * back as it is.
     */
    public static String getDateFormat8(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            return "";
        }
        Date date = null;
        try {
            // A 'T' marks the UTC form. The plain form is read in device local time.
            if (serverDate.contains("T")) {
                SimpleDateFormat utc = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = utc.parse(serverDate);
            } else {
                date = new SimpleDateFormat(SERVER_FORMAT_PLAIN, Locale.ENGLISH).parse(serverDate);
            }
        } catch (ParseException e) {
            try {
                // Date-only text is tried last, after either full form fails, and any failure here
                // leaves date null.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(serverDate);
            } catch (ParseException ignored) {
            }
        }
        return date == null ? serverDate : format(date, "MMM d, yyyy");
    }

    static String format(Date date, String pattern) {
        // A new SimpleDateFormat is made per call, so no instance is shared between calls or
        // threads.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Whole calendar days between the date and today (0 today, 1 yesterday). */
    static int daysBeforeToday(Date date) {
        Calendar today = startOfDay(new Date());
        Calendar day = startOfDay(date);
        // Both dates are set to the same hour, so the difference divides into days. For example,
        // yesterday 23:50 and today 00:10 become noons 24 hours apart and give 1.
        return (int) ((today.getTimeInMillis() - day.getTimeInMillis()) / (24L * 60 * 60 * 1000));
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Noon is used only as a common time of day, since both dates get the same one.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static boolean isThisYear(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Years are compared in the device time zone.
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }
}
