package com.norrovel.dating.lib.event;

/**
 * Tells the moments screen whether its menu is valid (index 1).
 */
public class MenuValidEvent implements BaseEvent {
    public int index;
}
