/*
 * Creates a width-by-height ARGB_8888 bitmap and passes a canvas on it, with the given bitmaps, to
 * JoinBitmaps.join, which draws the group avatar.
 */
package com.norrovel.dating.message.groupchat.multiplehead;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public class CombineBitmapUtils {

    public static Bitmap createGroupBitCircle(List<Bitmap> bitmaps, int width, int height) {
        if (bitmaps == null) {
            return null;
        }
        Bitmap groupBit = null;
        groupBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(groupBit);
        // The size passed is the shorter side, so a 120x80 target is drawn as an 80 square.
        JoinBitmaps.join(canvas, Math.min(width, height), bitmaps);
        return groupBit;
    }
}
