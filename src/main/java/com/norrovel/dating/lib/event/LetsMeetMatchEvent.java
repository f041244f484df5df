package com.norrovel.dating.lib.event;

/**
 * Posted when two users liked each other.
 */
public class LetsMeetMatchEvent implements BaseEvent {
    public String userId;

    public LetsMeetMatchEvent(String userId) {
        this.userId = userId;
    }
}
