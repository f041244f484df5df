package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

/**
 * Posted when an image was picked (and clipped) for the registration photo.
 */
public class ImageClipEvent implements BaseEvent {
    private String imagePath;
    public ClipData clipData;

    public ImageClipEvent(String imagePath, ClipData clipData) {
        this.imagePath = imagePath;
        this.clipData = clipData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public ClipData getClipData() {
        return clipData;
    }

    /**
     * The picked bitmap and its clipped part.
     */
    public static class ClipData {
        private Bitmap bitmap;
        private Bitmap cropBitmap;

        public ClipData(Bitmap bitmap, Bitmap cropBitmap) {
            this.bitmap = bitmap;
            this.cropBitmap = cropBitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Bitmap getCropBitmap() {
            return cropBitmap;
        }
    }
}
