/*
 * A Fresco controller listener that resizes its target view once the final image is in.
 * onFinalImageSet reads the decoded size and passes it to setViewWaH, which works out the layout
 * size from half the screen width.
 */
package com.norrovel.dating.lib.listener;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Sizes a chat picture's view to the picture once it is loaded; draweeView must be set before
 * the controller is built.
 */
public class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    public SimpleDraweeView draweeView;

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        // With no view set, or no image info, nothing is resized.
        if (draweeView != null && imageInfo != null) {
            setViewWaH(draweeView, imageInfo.getWidth(), imageInfo.getHeight());
        }
    }

    /**
     * Gives the view the picture's aspect ratio, its longer side half the screen width; a picture
     * of unknown size gets a square.
     */
    public static void setViewWaH(View view, int width, int height) {
        if (view == null) {
            return;
        }
        int maxSide = view.getResources().getDisplayMetrics().widthPixels / 2;
        int viewWidth = maxSide;
        int viewHeight = maxSide;
        if (width > 0 && height > 0) {
            if (width >= height) {
                // Example: a 1080 px screen gives maxSide 540, so an 800x600 picture gets 540x405.
                // The long cast keeps maxSide*height from overflowing int for huge pictures.
                viewHeight = (int) ((long) maxSide * height / width);
            } else {
                viewWidth = (int) ((long) maxSide * width / height);
            }
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that is not yet attached to a parent has no LayoutParams, so plain ones are
            // created with the computed size.
            params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        } else {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        view.setLayoutParams(params);
    }
}
