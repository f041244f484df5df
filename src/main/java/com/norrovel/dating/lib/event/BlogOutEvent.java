package com.norrovel.dating.lib.event;

/**
 * Carries an image picked for a new blog.
 */
public class BlogOutEvent implements BaseEvent {
    public String imgPath;
}
