package com.norrovel.dating.browse.Event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted by the hobby filter screen after it saved a new filter, so the hobby list reloads.
 */
public class HobbyListRefreshEvent implements BaseEvent {
}
