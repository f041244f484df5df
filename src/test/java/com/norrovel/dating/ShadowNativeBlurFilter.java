/*
 * Gives Robolectric a Java version of Fresco's iterative box blur. The bitmap's pixels are read
 * into one array and run through a horizontal pass and then a vertical pass, once per iteration.
 * The result is written back over the same bitmap.
 */
package com.norrovel.dating;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part under Robolectric: Fresco blurs a photo (a private photo's teaser in a chat)
 * with a native box blur that the JVM has no library for; here the same blur in Java.
 */
@Implements(value = NativeBlurFilter.class, isInAndroidSdk = false)
public class ShadowNativeBlurFilter {

    @Implementation
    protected static void nativeIterativeBoxBlur(Bitmap bitmap, int iterations, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixel (x, y) sits at index x + y * width. Both passes rely on this layout through their
        // step and next arguments.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < iterations; i++) {
            pixels = pass(pixels, width, height, radius, 1, width); // along the rows
            // For columns, length is the height and lines is the width. A step of width moves down
            // one row, and next of 1 moves to the next column.
            pixels = pass(pixels, height, width, radius, width, 1); // along the columns
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Each pixel becomes the mean of the pixels within radius of it along one direction (step apart), lines next apart. */
    private static int[] pass(int[] pixels, int length, int lines, int radius, int step, int next) {
        // Results go to a fresh array so that averages later in a line read the pass's input, not
        // pixels this pass has already blurred.
        int[] out = new int[pixels.length];
        for (int line = 0; line < lines; line++) {
            for (int at = 0; at < length; at++) {
                int[] sum = new int[4];
                int count = 0;
                // The window is clipped at the line's ends, so count shrinks there. With radius 2
                // and at = 0, positions 0 to 2 are averaged and count is 3. The window always
                // holds at itself, so count is at least 1.
                for (int k = Math.max(0, at - radius); k <= Math.min(length - 1, at + radius); k++, count++) {
                    int pixel = pixels[line * next + k * step];
                    for (int c = 0; c < 4; c++) {
                        // Each of the four bytes (blue, green, red, alpha from the low byte up) is
                        // summed on its own, so channels never carry into one another.
                        sum[c] += pixel >>> (8 * c) & 0xFF;
                    }
                }
                int mean = 0;
                for (int c = 0; c < 4; c++) {
                    // Integer division rounds each channel mean down. The mean is put back in the
                    // byte it came from.
                    mean |= sum[c] / count << (8 * c);
                }
                out[line * next + at * step] = mean;
            }
        }
        return out;
    }
}
