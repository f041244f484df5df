/*
 * Replaces Fresco's native bitmap copy under Robolectric with a pixel copy through the Android
 * Bitmap API, so postprocessed images can be built in JVM tests.
 */
package com.norrovel.dating;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.Bitmaps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part under Robolectric: before a postprocessor (a blur) works on a photo, Fresco
 * copies the photo with a native call that the JVM has no library for; here the copy in Java.
 */
@Implements(value = Bitmaps.class, isInAndroidSdk = false)
public class ShadowFrescoBitmaps {

    @Implementation
    protected static void nativeCopyBitmap(Bitmap to, int toStride, Bitmap from, int fromStride, int rows) {
        // Copies only from's width times rows pixels into the top-left corner of to; the two
        // stride arguments are never read, so each row is taken to be exactly from's width long.
        int[] pixels = new int[from.getWidth() * rows];
        from.getPixels(pixels, 0, from.getWidth(), 0, 0, from.getWidth(), rows);
        to.setPixels(pixels, 0, from.getWidth(), 0, 0, from.getWidth(), rows);
    }
}
