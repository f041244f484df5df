package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Event sent when the blog tab of the main screen is tapped again.
 */
public class BlogChangedTapEvent implements BaseEvent {
}
