/*
 * getHash turns the signing certificate into a SHA-1 hex string. getCheckCodeNoURL joins that hash
 * with the check id, host, path and parameters, separated by '|', and hashes the result with MD5.
 * Both methods use digest, which gives lowercase hex.
 */
package com.norrovel.dating.lib.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.norrovel.dating.lib.constant.HttpConstant;

import java.security.MessageDigest;

/**
 * The request check code sent as the "randomstr" header: an MD5 over the app's signing hash, the
 * check id, the host, the path and the sorted parameters, so a request cannot be replayed against
 * another path or with other parameters.
 */
public class CheckCode {

    private final Context mContext;

    public CheckCode(Context context) {
        mContext = context;
    }

    /**
     * SHA-1 of the first signing certificate as hex; the package name stands in when the package
     * has no signature (an unsigned or test build).
     */
    public String getHash() {
        byte[] data = null;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                data = signatures[0].toByteArray();
            }
        } catch (Exception e) {
            // A lookup failure is only logged, so execution falls through to the package-name
            // bytes below instead of propagating.
            e.printStackTrace();
        }
        if (data == null) {
            data = mContext.getPackageName().getBytes();
        }
        return digest("SHA-1", data);
    }

    public String getCheckCodeNoURL(String host, String path, String params) {
        // Null params count as empty, so a request without parameters still gives five fields,
        // ending in '|'.
        String source = getHash() + "|" + HttpConstant.APP_CHECK_ID + "|" + host + "|" + path + "|" + (params == null ? "" : params);
        try {
            return digest("MD5", source.getBytes("UTF-8"));
        } catch (Exception e) {
            // Naming the charset can throw the checked UnsupportedEncodingException. This fallback
            // uses the platform default charset, which encodes ASCII input to the same bytes.
            return digest("MD5", source.getBytes());
        }
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops a negative byte from sign-extending, and %02x pads: byte
                // 0x0a becomes "0a". A SHA-1 therefore always gives 40 characters and an MD5
                // always gives 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unavailable algorithm yields an empty string instead of an exception.
            return "";
        }
    }
}
