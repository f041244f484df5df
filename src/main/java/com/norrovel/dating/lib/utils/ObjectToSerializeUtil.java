/*
 * Converts objects to Java-serialized bytes, bytes to lower-case hex, and hex back to an object.
 * getBytes followed by bytesToHexString produces text that getObject reverses: it decodes each
 * pair of hex digits into a byte and deserializes the result. Every failure, from an
 * unserializable object to odd-length or non-hex text, ends in null rather than an exception.
 */
package com.norrovel.dating.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of objects to bytes and hex text, and back.
 */
public class ObjectToSerializeUtil {

    /** The serialized object; null when it can't be serialized. */
    public static byte[] getBytes(Object object) {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Flushing before toByteArray pushes any data still buffered in the object stream into
            // the byte array.
            out.flush();
            return bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.safeClose(out);
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble, then the low one, so byte 0x3a gives "3a". b >> 4 keeps the
            // sign bits, so the 0xf mask is needed for negative bytes.
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    /** The object read back from the hex text of bytesToHexString; null when missing or unreadable. */
    public static Object getObject(String hex) {
        // Each byte takes exactly two hex digits, so text of odd length cannot be decoded.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a non-hex character, and one bad character rejects
            // the whole text.
            if (high < 0 || low < 0) {
                return null;
            }
            // For example, "fe" gives 15 << 4 | 14 = 254, which is stored as byte -2.
            bytes[i] = (byte) ((high << 4) | low);
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.safeClose(in);
        }
    }
}
