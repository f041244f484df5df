/*
 * Holds the server base URL, its slash-trimmed form for payment pages, the app check id and the
 * API release string.
 */
package com.norrovel.dating.lib.constant;

/**
 * Server addresses and request constants. BASE_URL is a setting: the Java system property
 * "dating.base.url" points it at a server, by default the stand-in backend on this machine.
 */
public class HttpConstant {

    /**
     * Read once when the class loads, so setting the system property afterwards has no effect; a
     * value without a trailing slash is used unchanged by BASE_PAY_URL.
     */
    public static final String BASE_URL = System.getProperty("dating.base.url", "http://127.0.0.1:8089/");

    /**
     * Web payment pages are served by the same host; this is BASE_URL without its trailing slash,
     * because callers join it with "/".
     */
    public static final String BASE_PAY_URL = BASE_URL.endsWith("/") ? BASE_URL.substring(0, BASE_URL.length() - 1) : BASE_URL;

    /**
     * Identifies this app to the request check; headers for plain URLs are only made when it is
     * set.
     */
    public static final String APP_CHECK_ID = "com.norrovel.dating";

    /**
     * Server-side release of the API the app speaks; set once in App.onCreate.
     */
    public static String RELEASE_VERSION = "";
}
