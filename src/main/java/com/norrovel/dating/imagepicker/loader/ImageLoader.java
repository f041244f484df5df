/*
 * Contract for drawing an image path into an ImageView at a given size, with a separate preview
 * method and memory-cache clearing; implementations must be Serializable.
 */
package com.norrovel.dating.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height);//显示图片，这里参数比较多，大家可以自由传

    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);//显示图片，这里参数比较多，大家可以自由传

    public void clearMemoryCache();//清除内存缓存

}
