/*
 * Fills a square canvas with up to nine avatars laid out in equal grid cells, row by row.
 */
package com.norrovel.dating.message.groupchat.multiplehead;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * Draws up to nine member avatars as a grid (2x2 for up to four, 3x3 above) filling a square of
 * the given size.
 */
public class JoinBitmaps {

    public static void join(Canvas canvas, int dimension, List<Bitmap> bitmaps) {
        int count = Math.min(bitmaps.size(), 9);
        if (count == 0) {
            return;
        }
        // Example: 1 bitmap gives one full cell, 3 give a 2x2 grid with the last cell empty, and 5
        // give a 3x3 grid. With dimension 300 and 5 bitmaps each cell is 100, and the fifth (index
        // 4) is drawn at left 100, top 100.
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        // Integer division: with a size not divisible by the column count, a thin strip at the
        // right and bottom stays undrawn.
        int cell = dimension / columns;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            // A missing bitmap leaves its cell empty rather than moving later avatars forward.
            if (bitmap == null) {
                continue;
            }
            int left = (i % columns) * cell;
            int top = (i / columns) * cell;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + cell, top + cell), null);
        }
    }
}
