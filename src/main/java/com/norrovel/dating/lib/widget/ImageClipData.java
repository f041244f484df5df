/*
 * A mutable holder for one Bitmap, which stays null until setBitmap is called.
 */
package com.norrovel.dating.lib.widget;

import android.graphics.Bitmap;

/**
 * The clipped image to upload.
 */
public class ImageClipData {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
