package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.PictureBean;

/**
 * Posted when a photo changed that the moments show.
 */
public class PhotoUpdateMomentsEvent implements BaseEvent {
    public PictureBean pictureBean;

    public PhotoUpdateMomentsEvent(PictureBean pictureBean) {
        this.pictureBean = pictureBean;
    }
}
