package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;
import com.norrovel.dating.lib.bean.PicturesBean;

/**
 * Posted after a photo upload succeeded.
 */
public class PhotoUploadSuccessEvent implements BaseEvent {
    public boolean needPending;
    public int code;
    public int requestCode;
    public String uploadPhotoFrom;
    public String activityId;
    public String content;
    public Bitmap cropedBitmap;
    public PicturesBean picturesBean;

    public PhotoUploadSuccessEvent() {
    }

    public PhotoUploadSuccessEvent(boolean needPending) {
        this.needPending = needPending;
    }
}
