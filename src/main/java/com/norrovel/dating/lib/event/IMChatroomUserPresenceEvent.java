package com.norrovel.dating.lib.event;

/**
 * Posted when a chat room user came online or went away.
 */
public class IMChatroomUserPresenceEvent implements BaseEvent {
    private String userName;
    private String status;

    public IMChatroomUserPresenceEvent(String userName, String status) {
        this.userName = userName;
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }
}
