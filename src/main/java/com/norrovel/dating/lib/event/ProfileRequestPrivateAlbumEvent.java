package com.norrovel.dating.lib.event;

/**
 * Posted when access to the private album of a user was requested.
 */
public class ProfileRequestPrivateAlbumEvent implements BaseEvent {
    public String userId;
    public boolean isUnblocked;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean isUnblocked) {
        this.userId = userId;
        this.isUnblocked = isUnblocked;
    }
}
