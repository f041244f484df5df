package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * Posted when a top tab was chosen.
 */
public class TopTabChangeEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;

    public TopTabChangeEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
