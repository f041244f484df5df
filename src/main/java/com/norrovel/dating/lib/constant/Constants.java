package com.norrovel.dating.lib.constant;

/**
 * App-wide constants and flags.
 */
public class Constants {
    /**
     * User id of the LiveSupport chat account.
     */
    public static final String LIVESUPPORT_USERID = "1";

    /**
     * Set by App at start: true on screens whose aspect ratio is below 1.7 (they keep a bottom
     * status bar).
     */
    public static boolean hasBottomStatus = false;
}
