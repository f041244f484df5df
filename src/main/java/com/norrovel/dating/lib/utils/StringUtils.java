/*
 * Validates user input (numbers, emails, usernames, passwords), strips or reshapes text, and
 * builds the display lines for the signed-in user's address and profile summary. Several methods
 * treat the literal text "null" as empty. getMyBaseInfoString joins age, gender and region for
 * App's current user. It takes the gender label from MustacheManager and the region from
 * getMyBaseRegion, which formats it through getAddressString.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text checks, filters and the address and profile lines built from them.
 */
public class StringUtils {
    /**
     * The local part allows letters, digits and ._%+-. The domain needs at least one dot, and its
     * last part must be two or more letters.
     */
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final int PASSWORD_MIN_LENGTH = 6;

    public static boolean isEmpty(CharSequence text) {
        // Unlike TextUtils.isEmpty, the four-letter text "null" also counts as empty here.
        return text == null || text.length() == 0 || "null".equals(text.toString());
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Every character must be a digit, so signs, spaces and decimal points fail: "-5" and
            // "1.0" are not numeric.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Missing or unparsable text gives 0.
     */
    public static int toInt(String text) {
        return toInt(text, 0);
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Surrounding blanks are trimmed first, so " 42 " gives 42. Anything else that fails
            // to parse, including values beyond int range, gives defaultValue.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Removes every blank (spaces, tabs, line breaks).
     */
    public static String StringFilterNameSpace(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /**
     * Keeps only letters and digits.
     */
    public static String StringFilterNumAndChar(String text) {
        return text == null ? "" : text.replaceAll("[^a-zA-Z0-9]", "");
    }

    public static boolean emailFormat(String email) {
        // The email is trimmed before matching, so leading or trailing spaces are accepted.
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    public static boolean usernameFormat(String userName) {
        // Only ASCII letters and digits pass, so underscores, dots and spaces fail.
        return !TextUtils.isEmpty(userName) && userName.matches("[a-zA-Z0-9]+");
    }

    /**
     * At least 6 characters, at most the register_password_limit, and no blanks.
     */
    public static boolean passwordFormat(String password) {
        // The upper limit comes from an integer resource that is read on every call.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH
                && password.length() <= ViewUtils.getInteger(com.norrovel.dating.lib.R.integer.register_password_limit)
                && !password.matches(".*\\s.*");
    }

    /**
     * Drops line breaks at both ends and joins runs of empty lines into one line break.
     */
    public static String deleteUselessEnter(String text) {
        if (text == null) {
            return "";
        }
        // The first pass turns a line break, any blanks and further line breaks into one break, so
        // "a\n\n \nb" becomes "a\nb". A single empty line between paragraphs is removed the same
        // way. The second pass drops breaks and blanks at the start and end.
        return text.replaceAll("(\\r?\\n\\s*)+\\n", "\n").replaceAll("^\\s*\\n+|\\n+\\s*$", "");
    }

    public static String firstLowcase(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Locale.ENGLISH keeps the case mapping independent of the device language; a Turkish
        // locale, for instance, maps 'I' to a dotless i.
        return text.substring(0, 1).toLowerCase(Locale.ENGLISH) + text.substring(1);
    }

    public static String firstUpperCase(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ENGLISH) + text.substring(1);
    }

    /**
     * Removes the parenthesised notes from a "living with" line.
     */
    public static String liveWithNoParenthese(String text) {
        if (text == null) {
            return "";
        }
        // Each note goes together with the blanks before it, so "Parents (sometimes)" gives
        // "Parents". Notes cannot nest, because a match stops at the first ')'.
        return text.replaceAll("\\s*\\([^)]*\\)", "").trim();
    }

    /**
     * The birthday as text; month is 1-based. pattern null gives "MM/dd/yyyy".
     */
    public static String catBirthdayText(int year, int month, int day, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the time fields so only the date is set, and month - 1 is needed because
        // Calendar months start at 0.
        calendar.set(year, month - 1, day);
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "MM/dd/yyyy" : pattern, Locale.ENGLISH);
        return format.format(calendar.getTime());
    }

    /**
     * "City, State, Country", leaving out empty parts.
     */
    public static String getAddressString(String country, String state, String city) {
        StringBuilder builder = new StringBuilder();
        // Parts are added from smallest to largest, so the city comes first.
        appendPart(builder, city);
        appendPart(builder, state);
        appendPart(builder, country);
        return builder.toString();
    }

    public static String getFullAddressString(String country, String state, String city) {
        return getAddressString(country, state, city);
    }

    private static void appendPart(StringBuilder builder, String part) {
        // Empty parts and the literal "null" are skipped, so ("US", "", "Austin") gives "Austin,
        // US".
        if (TextUtils.isEmpty(part) || "null".equals(part)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(", ");
        }
        builder.append(part.trim());
    }

    /**
     * The signed-in user's region: city of the profile, state and country names.
     */
    public static String getMyBaseRegion() {
        UserBean user = App.getCurrentUser();
        if (user == null) {
            return "";
        }
        String city = "";
        // Either nested object may be absent. The city then stays empty and the line holds only
        // state and country.
        if (user.getComplete_profile_info() != null && user.getComplete_profile_info().getAccount() != null) {
            city = user.getComplete_profile_info().getAccount().getCity();
        }
        return getAddressString(user.getCountry_name(), user.getState_name(), city);
    }

    /**
     * "age, gender · region" for the signed-in user, leaving out what is unknown.
     */
    public static String getMyBaseInfoString() {
        UserBean user = App.getCurrentUser();
        if (user == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // All three birth parts must be plain digits before parsing. Otherwise the age is left
        // out.
        if (isNumeric(user.getAge_year()) && isNumeric(user.getAge_month()) && isNumeric(user.getAge_day())) {
            builder.append(Utils.calculateAge(Integer.parseInt(user.getAge_year()),
                    Integer.parseInt(user.getAge_month()), Integer.parseInt(user.getAge_day())));
        }
        if (!TextUtils.isEmpty(user.getGender())) {
            // The gender code maps to a label with an empty default, so an unknown code adds
            // nothing.
            String gender = MustacheManager.getInstance().getGender().getData(user.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(gender);
            }
        }
        String region = getMyBaseRegion();
        if (!TextUtils.isEmpty(region)) {
            if (builder.length() > 0) {
                // The region follows a middle dot, while age and gender are joined by a comma, as
                // in "27, Female · Austin, TX, US".
                builder.append(" · ");
            }
            builder.append(region);
        }
        return builder.toString();
    }

    /**
     * "" for a missing avatar or the server's default one (file name starting with "default"), so
     * the app shows its own placeholder; else the url.
     */
    public static String filterDefaultAvatarOfUrl(String url) {
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return "";
        }
        // Only the last path segment is checked, ignoring case, so ".../Default_avatar.png" gives
        // "". A url without '/' is checked whole, because lastIndexOf gives -1.
        String name = url.substring(url.lastIndexOf('/') + 1).toLowerCase(Locale.ENGLISH);
        return name.startsWith("default") ? "" : url;
    }
}
