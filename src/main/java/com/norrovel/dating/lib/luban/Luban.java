/*
 * Turns a photo file into a smaller, upright JPEG in the cache. launch copies the loaded file and
 * listener, runs compress on a new thread and posts the outcome to the main thread. compress reads
 * only the bounds and the EXIF rotation, then picks target sides and a size limit by aspect ratio
 * and long side. decode then samples, scales and rotates the bitmap, and saveImage lowers the JPEG
 * quality until the file fits.
 */
package com.norrovel.dating.lib.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.norrovel.dating.lib.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a photo into a JPEG in the cache directory: the picture is scaled down by its size
 * and aspect ratio (gear 3) and its JPEG quality lowered until the file fits the size worked out
 * for it (Luban's third gear, the only one there is). One shared instance, used as
 * getInstance().load(file).putGear(3).setCompressListener(listener).launch().
 */
public class Luban {
    private static final String CACHE_DIR = "luban_disk_cache";
    /**
     * A single instance holds the file and listener for every caller, so a later load or
     * setCompressListener replaces the earlier values; this is why launch copies both first.
     */
    private static Luban instance;

    /**
     * Results are posted through this handler, so listener callbacks run on the main thread
     * whichever thread called launch.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private File file;
    private int gear = 3;
    private OnCompressListener compressListener;

    private Luban(Context context) {
        // The application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized Luban getInstance(Context context) {
        if (instance == null) {
            instance = new Luban(context);
        } else {
            // Later calls only refresh the context; a file, gear and listener already set stay in
            // place.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static Luban getInstance() {
        return getInstance(App.getInstance());
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.compressListener = listener;
        return this;
    }

    /**
     * Drops the listener, so that the shared instance keeps no screen alive.
     */
    public void clearOnCompressListenerCallback() {
        compressListener = null;
    }

    /**
     * Compresses the loaded file on a worker thread.
     */
    public void launch() {
        // Captured as finals, so the worker uses the values as of this call even if the shared
        // instance is reconfigured. Calling clearOnCompressListenerCallback after launch does not
        // stop this run's callbacks.
        final File source = file;
        final OnCompressListener listener = compressListener;
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress(source);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private File compress(File source) throws IOException {
        // A null path, a missing file or a directory is rejected up front, so the listener gets
        // onError instead of a failed decode.
        if (source == null || !source.isFile()) {
            throw new IOException("no image file: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. An
        // undecodable file leaves them non-positive, which is caught below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + source);
        }
        int angle = getRotation(source);
        // the longer side counts as the height
        int thumbW = width % 2 == 1 ? width + 1 : width;
        int thumbH = height % 2 == 1 ? height + 1 : height;
        width = Math.min(thumbW, thumbH);
        height = Math.max(thumbW, thumbH);
        double scale = (double) width / height;
        double sizeKb;
        // Shapes from just over 9:16 up to square. Example: a 3000x4000 photo has scale 0.75 and
        // falls into the height < 4990 case, so it becomes 1500x2000 with a limit of
        // max(3,000,000/6,225,025*300, 60), about 144 KB.
        if (scale <= 1 && scale > 0.5625) {
            if (height < 1664) {
                // Below a long side of 1664 the picture keeps its size. Example: 1200x1600 gives
                // max(1,920,000/2,768,896*150, 60), about 104 KB.
                sizeKb = Math.max((double) width * height / Math.pow(1664, 2) * 150, 60);
            } else if (height < 4990) {
                thumbW = width / 2;
                thumbH = height / 2;
                sizeKb = Math.max((double) thumbW * thumbH / Math.pow(2495, 2) * 300, 60);
            } else if (height < 10240) {
                thumbW = width / 4;
                thumbH = height / 4;
                sizeKb = Math.max((double) thumbW * thumbH / Math.pow(2560, 2) * 300, 100);
            } else {
                // For long sides of 10240 and more the divisor is height/1280. For example, 12800
                // gives 10, so the long side ends near 1280.
                int multiple = height / 1280 == 0 ? 1 : height / 1280;
                thumbW = width / multiple;
                thumbH = height / multiple;
                sizeKb = Math.max((double) thumbW * thumbH / Math.pow(2560, 2) * 300, 100);
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // A picture of this shape that is already short (long side under 1280) and under 200
            // KB is only turned upright and re-encoded, near its own size.
            if (height < 1280 && source.length() / 1024 < 200) {
                return copyOf(source, angle);
            }
            // This is integer division: 1920/1280 is 1, so a 1080x1920 shot keeps its size, with a
            // limit of max(2,073,600/3,686,400*400, 100) = 225 KB.
            int multiple = height / 1280 == 0 ? 1 : height / 1280;
            thumbW = width / multiple;
            thumbH = height / multiple;
            sizeKb = Math.max((double) thumbW * thumbH / (1440.0 * 2560.0) * 400, 100);
        } else {
            // Narrower than 1:2: the long side is capped at 1280/scale. Example: 1000x3000 has
            // scale 1/3 and a cap of 3840, so multiple is ceil(3000/3840) = 1 and the limit is
            // max(3,000,000/4,915,200*500, 100), about 305 KB.
            int multiple = (int) Math.ceil(height / (1280.0 / scale));
            if (multiple < 1) {
                multiple = 1;
            }
            thumbW = width / multiple;
            thumbH = height / multiple;
            sizeKb = Math.max((double) thumbW * thumbH / (1280.0 * (1280 / scale)) * 500, 100);
        }
        // back to the picture's own orientation
        int targetW = options.outWidth <= options.outHeight ? thumbW : thumbH;
        int targetH = options.outWidth <= options.outHeight ? thumbH : thumbW;
        Bitmap bitmap = decode(source, options.outWidth, options.outHeight, targetW, targetH, angle);
        // The fraction of a KB is dropped, so 144.6 becomes a 144 KB limit.
        return saveImage(bitmap, (long) sizeKb);
    }

    /**
     * A small picture in the right range is only turned upright and written as a JPEG.
     */
    private File copyOf(File source, int angle) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        Bitmap bitmap = decode(source, options.outWidth, options.outHeight, options.outWidth, options.outHeight, angle);
        // The original file size, at least 1 KB, is the limit, so the quality drops below 100 only
        // if the re-encoded file grows past it.
        return saveImage(bitmap, Math.max(source.length() / 1024, 1));
    }

    private static Bitmap decode(File source, int width, int height, int targetW, int targetH, int angle)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Finds the largest power-of-two sample that still leaves both sides at or above the
        // target. For 4000x3000 with a target of 1500x1125 the sample is 2, because 4 would give
        // 1000x750. The matrix below sets the exact size.
        while (width / (sample * 2) >= targetW && height / (sample * 2) >= targetH) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        Matrix matrix = new Matrix();
        boolean transform = false;
        // This only shrinks: the smaller of the two ratios keeps the aspect, and a bitmap already
        // within the target is left unscaled.
        if (targetW > 0 && targetH > 0 && (bitmap.getWidth() > targetW || bitmap.getHeight() > targetH)) {
            float scale = Math.min((float) targetW / bitmap.getWidth(), (float) targetH / bitmap.getHeight());
            matrix.postScale(scale, scale);
            transform = true;
        }
        if (angle != 0) {
            // Rotating after scaling turns the scaled image, so targets given in stored
            // orientation come out upright.
            matrix.postRotate(angle);
            transform = true;
        }
        if (transform) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the very same bitmap, and recycling it then would destroy
            // the result.
            if (transformed != bitmap) {
                bitmap.recycle();
            }
            bitmap = transformed;
        }
        return bitmap;
    }

    private static int getRotation(File source) {
        try {
            ExifInterface exif = new ExifInterface(source.getAbsolutePath());
            // Mirrored and transposed orientations fall to the default and get no rotation.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF data counts as upright instead of failing the compression.
            return 0;
        }
    }

    /**
     * Writes the bitmap as a JPEG, lowering the quality in steps of 6 until it fits maxSizeKb.
     */
    private File saveImage(Bitmap bitmap, long maxSizeKb) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Quality runs 100, 94 and so on down to 4. Because stream.size()/1024 truncates, 148,000
        // bytes count as 144 KB and pass a 144 KB limit. If even quality 4 is too big, that last
        // encoding is kept.
        while (stream.size() / 1024 > maxSizeKb && quality > 6) {
            stream.reset();
            quality -= 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        // The bitmap is recycled here, so callers must not use it after saveImage.
        bitmap.recycle();
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File result = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(result);
        try {
            stream.writeTo(out);
        } finally {
            // The file is closed even when writing fails, and the IOException still reaches
            // onError through launch.
            out.close();
        }
        return result;
    }
}
