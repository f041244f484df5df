package com.norrovel.dating.lib.event;

/**
 * Posted when the user agreed to (or declined) the terms of the given type.
 */
public class AgreementEvent implements BaseEvent {
    public String type;
    public boolean isAgree;

    public AgreementEvent(String type, boolean isAgree) {
        this.type = type;
        this.isAgree = isAgree;
    }
}
