/*
 * An event that carries one needPending flag, fixed at construction.
 */
package com.norrovel.dating.lib.event;

public class AvatarUpdatedEvent implements BaseEvent {
    public boolean needPending;

    public AvatarUpdatedEvent(boolean needPending) {
        this.needPending = needPending;
    }
}
