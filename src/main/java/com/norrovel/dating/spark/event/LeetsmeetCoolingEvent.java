/*
 * Event object carrying one int, type, that is set at construction.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted when the user goes back to the game from a Let's Meet list.
 */
public class LeetsmeetCoolingEvent implements BaseEvent {
    public int type;

    public LeetsmeetCoolingEvent(int type) {
        this.type = type;
    }
}
