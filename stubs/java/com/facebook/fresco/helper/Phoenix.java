// Stand-in for com.facebook.fresco.helper.Phoenix (fresco-helper, not Fresco itself): drops an image from Fresco's caches.
package com.facebook.fresco.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

public class Phoenix {

    public static void evictFromCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }
}
