package com.norrovel.dating.lib.event;

/**
 * Posted when a friend (access) request was accepted.
 */
public class FriendAddedNotice implements BaseEvent {
}
