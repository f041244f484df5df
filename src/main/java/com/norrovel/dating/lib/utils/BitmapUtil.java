/*
 * Gathers independent static bitmap helpers. A Fresco postprocessor and controller desaturate an
 * image. A pure-Java blur shrinks the bitmap and runs separable box blurs on its pixel array. A
 * two-pass decoder subsamples by powers of two against the screen's longer side. The rest are PNG
 * encoding and a lookup of a uri's file path through the media store, with fallbacks.
 */
package com.norrovel.dating.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: grey pictures, blur, scaling, encoding, and the file path of a content uri.
 */
public class BitmapUtil {

    /** A Fresco postprocessor that turns the picture grey. */
    public static Postprocessor getBlackWhitePostprocessor() {
        return new BasePostprocessor() {
            @Override
            public String getName() {
                return "blackWhitePostprocessor";
            }

            @Override
            public void process(Bitmap dest, Bitmap source) {
                // Draws through the filter onto dest, the bitmap Fresco hands back, leaving source
                // untouched.
                Canvas canvas = new Canvas(dest);
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 removes all colour, leaving only brightness.
                matrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                canvas.drawBitmap(source, 0, 0, paint);
            }
        };
    }

    /** A controller that shows uri grey in draweeView. */
    public static PipelineDraweeController getBlackWhiteDrawee(SimpleDraweeView draweeView, Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(getBlackWhitePostprocessor())
                .build();
        // Passing the old controller lets Fresco reuse the view's existing controller instead of
        // building a fresh one.
        return (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
    }

    /**
     * Blurs a copy of bitmap shrunk by scale, with the given radius (three box-blur passes), and
     * returns the copy.
     */
    public static Bitmap rsBlur(Context context, Bitmap bitmap, int radius, float scale) {
        // Each side is scaled and kept at least 1. For example, 1080 × 0.25 gives 270, and a tiny
        // scale still yields a 1-pixel bitmap.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // The radius is clamped to 1..25, so 0 blurs with radius 1 and 40 blurs with 25.
        int r = Math.max(1, Math.min(radius, 25));
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the result always ends in pixels. Three box passes approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        // ARGB_8888 matches the packed int layout that getPixels produced.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each channel over a window of radius pixels on either side, along a row or a
     * column. At the edges the window is cut off and count shrinks. For example, with length 10
     * and radius 3, i = 0 averages pixels 0..3 with count 4.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, rr = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += (p >>> 24);
                    rr += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Integer division truncates each channel's mean.
                out[index] = ((a / count) << 24) | ((rr / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    /**
     * Decodes the picture (the file, else the uri) no larger than the screen.
     */
    public static Bitmap scaleImage(Context context, Uri uri, File file) throws IOException {
        int maxSide = Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        decode(context, uri, file, options);
        int sample = 1;
        // Doubles the sample while halving again would still leave a side of at least maxSide. For
        // example, 4000×3000 against 1920 stops at 2, decoding 2000×1500.
        while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is false and the second decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(context, uri, file, options);
    }

    private static Bitmap decode(Context context, Uri uri, File file, BitmapFactory.Options options) throws IOException {
        // A file, when given, wins over the uri.
        if (file != null) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            StreamUtils.safeClose(in);
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The file path behind a file or media uri. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // For other uris, asks the media store for the DATA column of the first row.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // A failed query falls through to the uri's own path below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached when the query returned no row.
        return uri.getPath();
    }
}
