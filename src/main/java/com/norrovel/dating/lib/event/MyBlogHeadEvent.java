package com.norrovel.dating.lib.event;

/**
 * Posted after the head of the own blog changed.
 */
public class MyBlogHeadEvent implements BaseEvent {
}
