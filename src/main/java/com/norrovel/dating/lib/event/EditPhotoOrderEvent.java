package com.norrovel.dating.lib.event;

/**
 * Posted after the order of the photos of one type (public or private) was edited.
 */
public class EditPhotoOrderEvent implements BaseEvent {
    private int photoType;

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }
}
