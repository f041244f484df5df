/*
 * Builds the headers sent with the app's HTTP requests, including the randomstr check value, and
 * holds a few network helpers. For an OkHttp interceptor chain, makeHead(Chain) rebuilds the URL
 * path and collects the GET query or POST form fields through makeParamsStr. When a resource flag
 * allows, makeParamsRandom turns those fields into a sorted, encoded string. Host, path and that
 * string go to CheckCode for the randomstr value, and platform, build, release, user-agent,
 * language and device headers are added alongside it. makeHead(String) does the same for a bare
 * URL under the base URL and returns a map instead. The remaining helpers build the user-agent
 * string, detect a tun0 or ppp0 interface, and download a bitmap.
 */
package com.norrovel.dating.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.jni.CheckCode;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class HttpUtils {
    private static final String HEADER_LANGUAGE = "lang";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_BUILD = "app-build";
    public static final String HEADER_PLATFORM = "platform";
    /**
     * Sent both as the platform header and inside the user-agent string built by getUserAgent.
     */
    public static final String HEADER_PLATFORM_ANDROID = "2";
    private static final String HEADER_RANDOM_STR = "randomstr";
    private static final String HEADER_R_VERSION = "r-version";
    public static final String HEADER__DEVICE_UUID = "device_uuid";

    public static final String HTTP_PARAM_APP_VERSION = "app_version";
    public static final String HTTP_PARAM_APP_TYPE = "app_type";
    public static final String HTTP_PARAM_APP_BUNDLE_ID = "app_bundleid";
    public static final String HTTP_PARAM_DEVICE_ID = "device_id";

    private static final String EQUAL_CHAR = "=";

    /**
     * Returns a builder copied from the chain's current request with the headers set; the caller
     * still has to build it and proceed. The check value is computed only when the URL has at
     * least one path segment, otherwise randomstr is sent as an empty string. Each call creates a
     * new CheckCode on the application instance.
     */
    public static Request.Builder makeHead(Interceptor.Chain chain) {
        CheckCode checkCode = new CheckCode(App.getInstance());
        Request original = chain.request();
        HttpUrl url = original.url();
        // OkHttp gives decoded path segments, and joining each with a leading slash rebuilds the
        // path: segments [api, user, info] give "/api/user/info".
        List<String> pathSegments = url.pathSegments();
        int size = pathSegments.size();
        String randomStr = null;
        if (size > 0) {
            StringBuilder sb = new StringBuilder("");
            for (String str : pathSegments) {
                sb.append("/").append(str);
            }
            String path = sb.toString();
            // Passing false makes a multipart body contribute no parameters, so an upload is
            // checked on host and path with an empty parameter string.
            List<String> paramList = makeParamsStr(original, false);
            // When this resource flag is off, the parameters play no part in the check and an
            // empty string is passed instead.
            boolean needEncodeParam = ViewUtils.getBoolean(R.bool.app_need_encode_query_param);
            randomStr = checkCode.getCheckCodeNoURL(url.host(), path, needEncodeParam ? makeParamsRandom(paramList) : "");
        }

        Request.Builder requestBuilder = original.newBuilder();

        // The language comes from the current resource configuration, not from the request, e.g.
        // "en" for an English locale.
        Locale locale = App.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // header() replaces any value of the same name already on the original request rather than
        // adding a second one.
        requestBuilder
                .header(HEADER_RANDOM_STR, randomStr == null ? "" : randomStr)
                .header(HEADER_PLATFORM, HEADER_PLATFORM_ANDROID)
                .header(HEADER_BUILD, PackageUtils.getVersionCode(App.getInstance()) + "")
                .header(HEADER_R_VERSION, HttpConstant.RELEASE_VERSION)
                .header(HEADER_USER_AGENT, getUserAgent())
                .header(HEADER_LANGUAGE, language)
                .header(HEADER__DEVICE_UUID, TextUtils.isEmpty(App.getDeviceUUID()) ? "" : App.getDeviceUUID());
        return requestBuilder;
    }

    /**
     * Joins name=value entries into one query-like string by sorting them as whole strings,
     * percent-encoding the text after the first '=', and joining with '&'. Trace: [b=x y, a=1=2]
     * sorts to a=1=2, b=x y and yields "a=1%3D2&b=x%20y". A null or empty list gives "". An entry
     * with no '=' has index -1, so the whole entry becomes both name and value, and "abc" gives
     * "abc=abc".
     */
    private static String makeParamsRandom(List<String> paramList) {
        String paramStr = "";
        if (paramList != null && !paramList.isEmpty()) {
            // Sorting by the full entry puts entries with the same name in value order, and it
            // reorders the caller's list in place.
            Collections.sort(paramList);
            for (String str : paramList) {
                int firstIndex = str.indexOf(EQUAL_CHAR);
                String tempParam = str.substring(firstIndex + 1);
                String encodeParam = Uri.encode(tempParam);
                String[] split = str.split(EQUAL_CHAR);
                String paramName = split[0];
                String temp = paramName + EQUAL_CHAR + encodeParam;
                paramStr += (temp + "&");
            }
        }
        // Drops the single trailing '&' left by the loop.
        if (paramStr.endsWith("&")) {
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        }
        return paramStr;
    }

    /**
     * Collects the request's parameters as name=value strings sorted by name. GET uses the URL
     * query split on '&' and POST uses the FormBody fields. A multipart body returns an empty list
     * when addMultipartBody is false, and any other method or body type also yields an empty list.
     */
    private static List<String> makeParamsStr(Request request, boolean addMultipartBody) {
        List<String> paramList = new ArrayList<>();
        String method = request.method();
        if ("GET".equals(method)) {
            HttpUrl url = request.url();
            // OkHttp's query() is the decoded form, so makeParamsRandom encodes values afresh.
            // Arrays.asList gives a fixed-size list, which the later sort can still reorder
            // because sorting only sets elements.
            if (url != null && !TextUtils.isEmpty(url.query())) {
                paramList = Arrays.asList(url.query().split("&"));
            }
        } else if ("POST".equals(method)) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody oldBody = (FormBody) requestBody;
                if (oldBody != null && oldBody.size() > 0) {
                    int len = oldBody.size();
                    for (int i = 0; i < len; i++) {
                        // FormBody names and values are read in decoded form and joined with '='
                        // here.
                        paramList.add(oldBody.name(i) + EQUAL_CHAR + oldBody.value(i));
                    }
                }
            } else if (requestBody instanceof MultipartBody) {
                if (!addMultipartBody) return paramList;
                MultipartBody oldBody = (MultipartBody) requestBody;
                if (oldBody != null && oldBody.size() > 0 && oldBody.parts() != null && !oldBody.parts().isEmpty()) {
                    int len = oldBody.parts().size();
                    for (int i = 0; i < len; i++) {
                        MultipartBody.Part part = oldBody.parts().get(i);
                        if (part == null || part.headers() == null) continue;
                        String headStr = part.headers().toString();
                        if (!TextUtils.isEmpty(headStr) && headStr.indexOf("name") > 0) {
                            String name = "";
                            String rgex = "name=\"(.*?)\"";
                            Pattern pattern = Pattern.compile(rgex);
                            Matcher m = pattern.matcher(headStr);
                            while (m.find()) {
                                name = m.group(1);
                            }
                            if (addMultipartBody) {
                                Log.i("Dev Test", "============name: " + name);
                            }
                            RequestBody partRequestBody = part.body();
                            if (partRequestBody != null) {
                                Buffer buffer = new Buffer();
                                try {
                                    partRequestBody.writeTo(buffer);
                                    byte[] valueByte = buffer.readByteArray();
                                    if (addMultipartBody) {
                                        Log.i("Dev Test", "============str: " + valueByte);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Orders by the text before the first '=', so "a=2" comes before "b=1". Collections.sort
        // is stable, so entries with equal names keep their query order.
        Collections.sort(paramList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.split(EQUAL_CHAR)[0].compareTo(o2.split(EQUAL_CHAR)[0]);
            }
        });
        return paramList;
    }

    /**
     * Builds the same check and client headers as makeHead(Chain) for a plain URL string and
     * returns them as a map, without the lang and device_uuid headers. The map stays empty when
     * the URL does not parse, has no path segments, does not start with BASE_URL, or APP_CHECK_ID
     * is empty. Only the URL's query serves as parameters, as for a GET.
     */
    public static Map<String, String> makeHead(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        Map<String, String> header = new HashMap<>();
        if (httpUrl != null) {
            List<String> pathSegments = httpUrl.pathSegments();
            int size = pathSegments.size();
            if (!TextUtils.isEmpty(HttpConstant.APP_CHECK_ID) && size > 0 && url.startsWith(HttpConstant.BASE_URL)) {
                if (size > 0) {
                    StringBuilder sb = new StringBuilder("");
                    for (String str : pathSegments) {
                        sb.append("/").append(str);
                    }
                    String path = sb.toString();
                    List<String> paramList = new ArrayList<>();
                    if (!TextUtils.isEmpty(httpUrl.query())) {
                        paramList = Arrays.asList(httpUrl.query().split("&"));
                    }
                    CheckCode checkCode = new CheckCode(App.getInstance());
                    boolean needEncodeParam = ViewUtils.getBoolean(R.bool.app_need_encode_query_param);

                    String randomStr = checkCode.getCheckCodeNoURL(httpUrl.host(), path, needEncodeParam ? makeParamsRandom(paramList) : "");

                    // A null result from CheckCode is still sent, as an empty randomstr.
                    header.put(HEADER_RANDOM_STR, randomStr == null ? "" : randomStr);
                    header.put(HEADER_PLATFORM, HEADER_PLATFORM_ANDROID);
                    header.put(HEADER_BUILD, PackageUtils.getVersionCode(App.getInstance()) + "");
                    header.put(HEADER_R_VERSION, HttpConstant.RELEASE_VERSION);
                    header.put(HEADER_USER_AGENT, getUserAgent());
                }
            }
        }
        return header;
    }

    /**
     * The result has the shape Name/1.2.3(Model;Android 13;45;2;R), where the bracket holds the
     * model, OS release, version code, platform value and release version.
     */
    public static String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        //AppName/AppVersion(DeviceType;OutSystemVersion;BuildNumber;Platform;RVersion)
        sb.append(ViewUtils.getString(R.string.mason_app_name)).append("/")
                .append(PackageUtils.getVersionName(App.getInstance()))
                .append("(").append(Build.MODEL).append(";")
                .append("Android " + Build.VERSION.RELEASE).append(";")
                .append("" + PackageUtils.getVersionCode(App.getInstance())).append(";")
                .append(HttpUtils.HEADER_PLATFORM_ANDROID).append(";")
                .append(HttpConstant.RELEASE_VERSION).append(")");
        // Newlines become spaces because OkHttp rejects header values that contain them, and this
        // string is sent as User-Agent.
        return sb.toString().replaceAll("\n", " ");
    }

    /**
     * Returns true at the first interface that is up, has at least one address, and is named tun0
     * or ppp0. Down interfaces and interfaces without addresses are skipped. Any error while
     * listing interfaces is printed and the result is false.
     */
    public static boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface
                    .getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf
                            .getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads and decodes the image synchronously on the calling thread. It returns null when
     * the URL is malformed, the connection is not HTTP (the failed cast is caught), the connection
     * or read fails, or the data cannot be decoded as an image.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            int length = http.getContentLength();
            conn.connect();
            is = conn.getInputStream();
            // When the content length is unknown, getContentLength returns -1, and
            // BufferedInputStream rejects a size of 0 or less, so the default buffer size is used
            // for such a response.
            bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

}
