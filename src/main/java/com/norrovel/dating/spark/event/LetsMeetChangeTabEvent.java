/*
 * Event holding a tab position; the value is set once in the constructor and only read afterwards.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Asks the Let's Meet lists page to show the tab at position.
 */
public class LetsMeetChangeTabEvent implements BaseEvent {
    private int position;

    public LetsMeetChangeTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
