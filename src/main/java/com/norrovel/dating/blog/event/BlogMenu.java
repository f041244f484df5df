/*
 * Holds one public field that can be changed: the requested menu item, exactly as given to the
 * constructor.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Event asking the blog screen to show the page of this menu item.
 */
public class BlogMenu implements BaseEvent {
	public MainMenuItemEnum blogItem;

	public BlogMenu(MainMenuItemEnum blogItem) {
		this.blogItem = blogItem;
	}
}
