/*
 * Thin static helpers over Calendar and TimeUtils. They give a timestamp some years back, pass age
 * and date parsing through, produce today's date key, and pick a day label from how many days ago
 * a server time lies.
 */
package com.norrovel.dating.lib.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates for birthdays, day keys and day headers.
 */
public class DateUtils {

    /** The time, in milliseconds, of this moment the given number of years ago. */
    public static long getTimeMillisBeforeYear(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day, so going a year back from 29 February gives 28 February.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    public static int getAge(int year, int month, int day) {
        return Utils.calculateAge(year, month, day);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return TimeUtils.format(new Date(), "yyyy-MM-dd");
    }

    public static long getTimestampMillis(Date date) {
        return date.getTime();
    }

    public static Date stringToDateLocal(String str) {
        return TimeUtils.stringToDateLocal(str);
    }

    /**
     * Day header for a UTC server time: "Today", "Yesterday", the weekday within a week, else
     * "MMM d, yyyy".
     */
    public static String getWeekDay(String time) {
        Date date = TimeUtils.stringToDateLocal(time);
        // A count of zero, one, or two to six picks a short label; any other value, including
        // seven or more or a negative count, gets the full date.
        int days = TimeUtils.daysBeforeToday(date);
        if (days == 0) {
            return "Today";
        } else if (days == 1) {
            return "Yesterday";
        } else if (days > 1 && days < 7) {
            return TimeUtils.format(date, "EEEE");
        }
        return TimeUtils.format(date, "MMM d, yyyy");
    }
}
