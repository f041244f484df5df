package com.norrovel.dating.imagepicker.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrovel.dating.imagepicker.R;
import com.norrovel.dating.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Loads picker images with Glide: a local file path, or the web address of an imported photo.
 * The path "Camera" is the camera cell of the local grid.
 */
public class GlideImageLoader implements ImageLoader {

    private static final String PATH_CAMERA = "Camera";

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        if (PATH_CAMERA.equals(path)) {
            Glide.with(activity).load(R.drawable.ip_camera).into(imageView);
            return;
        }
        Glide.with(activity)
                .load(toModel(path))
                .apply(new RequestOptions()
                        .override(width, height)
                        .centerCrop()
                        .placeholder(R.drawable.ip_default_image)
                        .error(R.drawable.ip_default_image))
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(toModel(path))
                .apply(new RequestOptions()
                        .override(width, height)
                        .fitCenter()
                        .error(R.drawable.ip_default_image))
                .into(imageView);
    }

    /**
     * Glide keeps its memory cache per context; nothing is held here.
     */
    @Override
    public void clearMemoryCache() {
    }

    private static Object toModel(String path) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
