/*
 * Turns an address into a decoded bitmap through Fresco's pipeline and hands it to an IResult
 * callback. Every path ends in exactly one onResult call: null for an empty address or a failure,
 * otherwise a bitmap the caller owns.
 */
package com.norrovel.dating.message.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.listener.IResult;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a picture from its address as a bitmap of about the given size through the app's image
 * pipeline; the result is a copy the caller may keep, or null when it cannot be loaded.
 */
public class CustomImageLoader {

    public static void loadImage(Context context, String url, int width, int height, final IResult<Bitmap> result) {
        // An empty address answers null right away, on the caller's thread.
        if (TextUtils.isEmpty(url)) {
            result.onResult(null);
            return;
        }
        // The resize options let the pipeline decode a smaller bitmap of about the requested size
        // instead of the full image.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // CallerThreadExecutor runs the callback on whichever thread delivers the result, so the
        // callback may not run on the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Fresco only keeps the bitmap given here for the length of this call, so a copy
                // is handed on.
                result.onResult(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                result.onResult(null);
            }
        }, CallerThreadExecutor.getInstance());
    }
}
