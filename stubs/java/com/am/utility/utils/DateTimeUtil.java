// Stand-in for com.am.utility.utils.DateTimeUtil (the maker's utility library): time differences.
package com.am.utility.utils;

public class DateTimeUtil {

    /** Minutes between two times in millis (first minus second). */
    public static long getOffectMinutes(long time1, long time2) {
        return (time1 - time2) / (60 * 1000L);
    }
}
