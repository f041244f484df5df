package com.norrovel.dating.lib.event;

/**
 * Posted when the chat login state changed; isState holds an IMType.IMLOGINTYPE name.
 */
public class IMLoginStateEvent implements BaseEvent {
    public String isState;

    public IMLoginStateEvent(String isState) {
        this.isState = isState;
    }
}
