package com.norrovel.dating.lib.event;

/**
 * Posted after one text part of the own profile was edited; message holds the new text.
 */
public class ProfileBasicEvent implements BaseEvent {

    /**
     * The text parts of the profile.
     */
    public enum ProfileBasicEnum {
        HeadLine, AboutMe, AboutMatch, FirstIdeas, Experience, Hobbies
    }

    private ProfileBasicEnum basicenum;
    private String message;

    public ProfileBasicEvent(ProfileBasicEnum basicenum, String message) {
        this.basicenum = basicenum;
        this.message = message;
    }

    public ProfileBasicEnum getBasicenum() {
        return basicenum;
    }

    public String getMessage() {
        return message;
    }
}
