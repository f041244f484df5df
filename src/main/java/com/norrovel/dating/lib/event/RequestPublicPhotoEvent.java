package com.norrovel.dating.lib.event;

/**
 * Posted after public photos of a user were requested.
 */
public class RequestPublicPhotoEvent implements BaseEvent {
    public String userId;
}
