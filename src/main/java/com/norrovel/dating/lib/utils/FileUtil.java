/*
 * Resolves a cache folder, preferring external storage, and builds on it. It makes temp files
 * named by type, saves bitmaps as JPEG, copies files by streaming, and deletes from either a path
 * or a file uri. Failures are printed and reported as null or false rather than thrown.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's cache folder: temp files, saved bitmaps, copies.
 */
public class FileUtil {

    public enum FileType {
        /**
         * IMG files get the ".jpg" suffix.
         */
        IMG(".jpg");

        private final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }

    private static File getCacheDir() {
        // The external cache is null when external storage is unavailable, and the internal cache
        // is used then.
        File dir = App.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = App.getInstance().getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A new, empty file of that type in the cache folder; null when it can't be made. */
    public static File getTempFile(FileType type) {
        try {
            // createTempFile adds random characters between prefix and suffix, so two calls in the
            // same millisecond still get distinct files.
            return File.createTempFile("tmp_" + System.currentTimeMillis(), type.suffix, getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the bitmap as a JPEG into the cache folder; its path, or null. */
    public static String saveFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = getTempFile(FileType.IMG);
        if (file == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail, at the largest JPEG size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in every case, including after the return in the catch.
            StreamUtils.safeClose(out);
        }
    }

    public static boolean copyFile(String oldPath, String newPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                return false;
            }
            File newFile = new File(newPath);
            // Creates any missing parent folders before the output stream opens.
            if (newFile.getParentFile() != null) {
                newFile.getParentFile().mkdirs();
            }
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the source.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.safeClose(in);
            StreamUtils.safeClose(out);
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(Uri.parse(path).getPath()); // a path, or a file:// uri
        // False when the file is missing or delete fails.
        return file.exists() && file.delete();
    }

    public static String getFilePath(Context context, Uri uri) {
        return BitmapUtil.getPath(context, uri);
    }
}
