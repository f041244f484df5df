/*
 * Wraps one MainMenuItemEnum value in blogItem; unlike most classes in this package, it does not
 * implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class BlogMenu {
    public MainMenuItemEnum blogItem;

    public BlogMenu(MainMenuItemEnum ei) {
        blogItem = ei;
    }
}
