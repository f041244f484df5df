/*
 * Pairs the name of the changed profile value with its new text, both kept as plain strings.
 */
package com.norrovel.dating.lib.event;

/**
 * Posted after one profile value (action) was updated to content.
 */
public class UpdateMyProfileEvent implements BaseEvent {
    public String action;
    public String content;

    public UpdateMyProfileEvent(String action, String content) {
        this.action = action;
        this.content = content;
    }
}
