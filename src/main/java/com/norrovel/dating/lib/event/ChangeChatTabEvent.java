package com.norrovel.dating.lib.event;

/**
 * Asks the chat screen to show one of its tabs.
 */
public class ChangeChatTabEvent implements BaseEvent {
    public int tab;

    public ChangeChatTabEvent(int tab) {
        this.tab = tab;
    }
}
