/*
 * A single private-photo flag that defaults to false and is read and written through
 * isPrivateNoPhoto and setPrivateNoPhoto.
 */
package com.norrovel.dating.lib.event;

public class NoPhotoEvent implements BaseEvent {
    private boolean isPrivateNophoto = false;

    public boolean isPrivateNoPhoto() {
        return isPrivateNophoto;
    }

    public void setPrivateNoPhoto(boolean privateNoPhoto) {
        isPrivateNophoto = privateNoPhoto;
    }

}
