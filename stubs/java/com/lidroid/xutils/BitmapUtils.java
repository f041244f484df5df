// Stand-in for com.lidroid.xutils.BitmapUtils (xUtils): the bitmap file cache in the app's cache dir.
package com.lidroid.xutils;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtils {

    private final File cacheDir;

    public BitmapUtils(Context context) {
        cacheDir = new File(context.getCacheDir(), "xBitmapCache");
    }

    /** Drops the cached file of this uri. */
    public void clearCache(String uri) {
        if (uri == null) {
            return;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            // Only the disk file is deleted here; xUtils also drops the bitmap from its memory
            // cache.
            new File(cacheDir, String.format("%032x", new BigInteger(1, md5))).delete();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
