/*
 * Closes a Closeable that may be null, printing and swallowing any IOException so that cleanup in
 * finally blocks never throws.
 */
package com.norrovel.dating.lib.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams without caring about failures.
 */
public class StreamUtils {

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
