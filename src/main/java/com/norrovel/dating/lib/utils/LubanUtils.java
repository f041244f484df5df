/*
 * Compresses an image through Luban and hands the result to a LubanInter callback. Each entry
 * point loads a file, sets the gear, attaches a listener and launches. The listener reports the
 * compressed file on success or null on error, then clears the callback on the instance from
 * Luban.getInstance(). The two compress methods show a progress dialog from onStart until the
 * result, while compressNoLoading shows none. A setup exception, such as a Uri that resolves to no
 * path so new File throws, is caught and reported as null.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.net.Uri;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.luban.Luban;
import com.norrovel.dating.lib.luban.OnCompressListener;

import java.io.File;

public class LubanUtils {
    /**
     * The Uri is first resolved to a file path through BitmapUtil.getPath.
     */
    public static void compress(Uri fullPhotoUri, Context mContext, LubanInter lubanInter) {
        try {
            Luban.getInstance()
                    .load(new File(BitmapUtil.getPath(mContext, fullPhotoUri))) // 传入要压缩的图片
                    .putGear(3)
                    .setCompressListener(new OnCompressListener() {
                        // Each listener keeps its own dialog, created in onStart and cancelled on
                        // success or error, so onStart has to run before either callback.
                        CustomProgressDialog loadingDialog = null;

                        @Override
                        public void onStart() {
                            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                            loadingDialog.cancel();
                            if (lubanInter != null) {
                                lubanInter.getlubanFile(file);
                            }
                            // Clearing after delivery drops the listener held by the Luban
                            // instance once this compression has reported.
                            clearOnCompressListener();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.cancel();
                            lubanInter.getlubanFile(null);
                            clearOnCompressListener();
                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
            lubanInter.getlubanFile(null);
        }
    }

    /**
     * Follows the same flow without a dialog; it obtains the instance through
     * getInstance(mContext), while clearOnCompressListener clears through getInstance().
     */
    public static void compressNoLoading(Uri fullPhotoUri, Context mContext, LubanInter lubanInter) {
        try {
            Luban.getInstance(mContext)
                    .load(new File(BitmapUtil.getPath(mContext, fullPhotoUri))) // 传入要压缩的图片
                    .putGear(3)
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            if (lubanInter != null) {
                                lubanInter.getlubanFile(file);
                            }
                            clearOnCompressListener();
                        }

                        @Override
                        public void onError(Throwable e) {
                            lubanInter.getlubanFile(null);
                            clearOnCompressListener();
                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
            lubanInter.getlubanFile(null);
        }
    }

    /**
     * Takes the file directly instead of resolving a Uri. The listener's own file parameter
     * shadows this one, so onSuccess passes on the compressed output.
     */
    public static void compress(File file, Context mContext, LubanInter lubanInter) {
        try {
            Luban.getInstance()
                    .load(file) // 传入要压缩的图片
                    .putGear(3)
                    .setCompressListener(new OnCompressListener() {
                        CustomProgressDialog loadingDialog = null;

                        @Override
                        public void onStart() {
                            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                            loadingDialog.cancel();
                            if (lubanInter != null) {
                                lubanInter.getlubanFile(file);
                            }
                            clearOnCompressListener();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.cancel();
                            lubanInter.getlubanFile(null);
                            clearOnCompressListener();
                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
            lubanInter.getlubanFile(null);
        }
    }

    /**
     * Each listener above calls this after reporting its result.
     */
    public static void clearOnCompressListener(){
        Luban.getInstance().clearOnCompressListenerCallback();
    }

    /**
     * Receives the compressed file, or null when compression or its setup failed.
     */
    public interface LubanInter {
        void getlubanFile(File file);
    }
}
