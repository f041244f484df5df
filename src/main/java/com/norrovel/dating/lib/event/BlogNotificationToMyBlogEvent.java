package com.norrovel.dating.lib.event;

/**
 * Posted when a blog notification opened the own blog.
 */
public class BlogNotificationToMyBlogEvent implements BaseEvent {
}
