package com.norrovel.dating.lib.event;

/**
 * Posted after photos from Instagram or Facebook were uploaded; code is the album type.
 */
public class PhotoUploadSuccessWithInsAndFbEvent implements BaseEvent {
    public int code;
}
