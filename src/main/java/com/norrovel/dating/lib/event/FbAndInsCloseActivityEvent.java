package com.norrovel.dating.lib.event;

/**
 * Posted when the Facebook or Instagram sign-in page finished with a code (0 done, other values errors).
 */
public class FbAndInsCloseActivityEvent implements BaseEvent {
    public int code;

    public FbAndInsCloseActivityEvent(int code) {
        this.code = code;
    }
}
