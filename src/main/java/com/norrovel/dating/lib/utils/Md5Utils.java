/*
 * Computes MD5 digests of a byte array or of a file's contents and writes them as lower-case hex.
 * md5CheckSum streams the file in 8 KB chunks and compares the hex digest with the expected value.
 * Any read or digest failure becomes false.
 */
package com.norrovel.dating.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Utils {

    public static String getMD5ByStream(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the file's MD5 equals md5 (case ignored). */
    public static boolean md5CheckSum(File file, String md5) {
        if (file == null || md5 == null) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is never read whole, so memory use stays at one buffer whatever the file
            // size.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes actually read are fed in, because the last chunk is usually
                // shorter than 8192.
                digest.update(buffer, 0, read);
            }
            return md5.equalsIgnoreCase(toHex(digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing or unreadable file counts as a mismatch rather than an error.
            return false;
        } finally {
            // This runs on every path. in is still null if the file failed to open, and safeClose
            // skips null.
            StreamUtils.safeClose(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
