package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * Posted when a main menu item is chosen. Direction 2 marks an event relayed from a top tab change.
 */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;
    private int direction;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
