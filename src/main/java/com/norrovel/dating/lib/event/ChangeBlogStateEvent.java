package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * Posted when the blog list switched to another state (tab).
 */
public class ChangeBlogStateEvent implements BaseEvent {
    public MainMenuItemEnum blogState;

    public ChangeBlogStateEvent(MainMenuItemEnum blogState) {
        this.blogState = blogState;
    }
}
