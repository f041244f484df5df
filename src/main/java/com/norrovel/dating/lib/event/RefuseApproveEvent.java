/*
 * Carries an integer isSharePhotos value given at construction, plus three flags for profile
 * origin, chat origin and blocking. The flags default to false and change only through their
 * setters.
 */
package com.norrovel.dating.lib.event;

public class RefuseApproveEvent implements BaseEvent {
    private boolean isFromUserProfile = false;
    private boolean isBlock = false;
    private boolean isFromUserChatActivity = false;
    /**
     * An int despite the boolean-style name; it is public and has no accessor.
     */
    public int isSharePhotos;

    public RefuseApproveEvent(int isSharePhotos) {
        this.isSharePhotos = isSharePhotos;
    }

    public void setFromUserProfile(boolean fromUserProfile) {
        isFromUserProfile = fromUserProfile;
    }

    public void setFromUserChatActivity(boolean fromUserChatActivity) {
        this.isFromUserChatActivity = fromUserChatActivity;
    }

    public boolean isFromUserProfile() {
        return isFromUserProfile;
    }

    public boolean isFromUserChatActivity() {
        return isFromUserChatActivity;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }
}
