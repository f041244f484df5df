package com.norrovel.dating.lib.event;

/**
 * Posted when an image upload failed. PHTOT_FROM tells the screens which page the upload came
 * from (3: a blog post), so that only that page shows the failure; it is a mutable static, set by
 * the uploader, not a constant.
 */
public class ImageUploadFailedEvent implements BaseEvent {
    public static int PHTOT_FROM = 0;
}
