/*
 * Chooses between a FileProvider content uri and a plain file uri by API level. It can also add
 * grant flags to the intent that will carry the uri.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content uris for the app's files (the FileProvider "packageName.fileprovider" from N on, plain
 * file uris before).
 */
public class FileProviderUriUtil {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** As getUriForFile, and lets the receiver of intent read and write the uri. */
    public static Uri getUriForFileWithIntent(Context context, Intent intent, File file) {
        Uri uri = getUriForFile(context, file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The grants are needed only for content uris; a file uri carries no permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return uri;
    }
}
