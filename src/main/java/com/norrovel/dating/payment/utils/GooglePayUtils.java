/*
 * Finds the first number in a price string and the currency text around it. All three methods use
 * one pattern: digits, an optional comma, digits, an optional dot, then digits.
 */
package com.norrovel.dating.payment.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePayUtils {

    public static String findPriceInt(String value) {

        Pattern pattern = Pattern.compile("\\d+,?\\d*\\.?\\d*");
        Matcher matcher = pattern.matcher(value);
        String price = null;
        if (matcher.find()) {
            price = matcher.group();
            // For "US$1,299.00" this returns "1299.00", keeping the decimals; if the string has no
            // digit, null is returned.
            if (price != null && price.contains(",")) {
                price = price.replaceAll(",", "");
            }
        }
        return price;
    }

    public static String findPriceShow(String value) {

        Pattern pattern = Pattern.compile("\\d+,?\\d*\\.?\\d*");
        Matcher matcher = pattern.matcher(value);
        String price = null;
        if (matcher.find()) {
            price = matcher.group();
        }
        return price;
    }

    public static String findUnit(String value) {
        String s = value.replaceAll("\\d+,?\\d*\\.?\\d*", "");
        // Once the number is gone, letters are removed too, so "US$1,299.00" becomes "$".
        s = s.replaceAll("[a-zA-Z]","");
        return s;
    }

}
