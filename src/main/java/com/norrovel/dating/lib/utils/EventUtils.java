/*
 * Wraps the default EventBus with registration checks, so register and unregister may be called
 * repeatedly from lifecycle methods.
 */
package com.norrovel.dating.lib.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts to and (un)registers with the default EventBus.
 */
public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registerEventBus(Object subscriber) {
        // EventBus throws when a subscriber registers twice; the check makes a second call a
        // no-op.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
