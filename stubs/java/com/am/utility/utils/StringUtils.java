// Stand-in for com.am.utility.utils.StringUtils (the maker's utility library): string to int parsing.
package com.am.utility.utils;

public class StringUtils {

    public static int toInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
