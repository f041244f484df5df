/*
 * Drawee view with one extra entry point that installs a progress bar drawable in its hierarchy,
 * then starts loading a URL through Fresco's controller builder.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that shows a progress bar while its picture loads.
 */
public class LoadingDraweeView extends SimpleDraweeView {

    public LoadingDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public LoadingDraweeView(Context context) {
        super(context);
    }

    public LoadingDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads url, with the progress bar shown until it arrives. */
    public void loadImageUri(String url) {
        // A new progress drawable is set on every call, including the empty-URL case.
        getHierarchy().setProgressBarImage(new ProgressBarDrawable());
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL removes the controller instead of building a request.
            setController(null);
            return;
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(getController())
                .build());
    }
}
