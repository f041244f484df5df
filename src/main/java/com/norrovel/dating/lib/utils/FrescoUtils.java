/*
 * Loads an image URL into a SimpleDraweeView through Fresco, either as-is or blurred, with a
 * loading placeholder and rounded corners of radius 10.0F unless isRound is false; the
 * two-argument overloads pass isRound as true. Each loading call builds a fresh drawee hierarchy
 * and installs it on the view. It then builds a controller from an image request and sets it,
 * passing the view's current controller so Fresco can reuse it. Nothing is done when the URL is
 * null or empty or the view is null.
 */
package com.norrovel.dating.lib.utils;

import android.net.Uri;

import com.norrovel.dating.lib.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoUtils {

    public static void showImage(SimpleDraweeView drawee_view, String url){
        showImage(drawee_view, url, true);
    }

    public static void showImage(SimpleDraweeView drawee_view, String url, boolean isRound){
        // Returning early leaves the view's existing hierarchy and controller untouched, so
        // whatever it showed before stays.
        if(url == null || "".equals(url) || drawee_view == null){return;}

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(drawee_view.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        // When isRound is false no RoundingParams are set, so the new hierarchy draws square
        // corners.
        if(isRound) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(ScreenUtils.dip2px(drawee_view.getContext(), 10.0F));
            hierarchy.setRoundingParams(roundingParams);
        }
        hierarchy.setPlaceholderImage(R.drawable.icon_image_loading, ScalingUtils.ScaleType.CENTER_INSIDE);
        // The hierarchy is installed before the controller so the placeholder, drawn
        // CENTER_INSIDE, and any rounding are in place while the request loads.
        drawee_view.setHierarchy(hierarchy);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // The BaseControllerListener attached here overrides nothing, so it reacts to no load
        // events.
        DraweeController controller = (PipelineDraweeControllerBuilder.class.cast(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(drawee_view.getController())))
                .setControllerListener(new BaseControllerListener())
                .build();
        drawee_view.setController(controller);
    }

    public static void showFuzzyImage(SimpleDraweeView drawee_view, String url){
        showFuzzyImage(drawee_view, url, true);
    }

    public static void showFuzzyImage(SimpleDraweeView drawee_view, String url, boolean isRound){
        if(url == null || "".equals(url) || drawee_view == null){return;}

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(drawee_view.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        if(isRound) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(ScreenUtils.dip2px(drawee_view.getContext(), 10.0F));
            hierarchy.setRoundingParams(roundingParams);
        }
        hierarchy.setPlaceholderImage(R.drawable.icon_image_loading, ScalingUtils.ScaleType.CENTER_INSIDE);
        drawee_view.setHierarchy(hierarchy);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(30))
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        AbstractDraweeController controller =  controllerBuilder.setOldController(drawee_view.getController())
                .setImageRequest(imageRequest)
                .build();
        drawee_view.setController(controller);
    }
}
