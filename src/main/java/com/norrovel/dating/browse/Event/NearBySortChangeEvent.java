package com.norrovel.dating.browse.Event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted when the nearby sort order was changed, so the nearby list reloads in the new order.
 */
public class NearBySortChangeEvent implements BaseEvent {
}
