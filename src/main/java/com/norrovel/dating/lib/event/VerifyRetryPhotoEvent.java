/*
 * Has no constructor; senders fill the flags and the photo file path.
 */
package com.norrovel.dating.lib.event;

/**
 * Asks the verify preview to show another photo.
 */
public class VerifyRetryPhotoEvent implements BaseEvent {
    public boolean isCapturePhoto;
    public boolean isVeriryPhoto;
    public String photoPath;
}
