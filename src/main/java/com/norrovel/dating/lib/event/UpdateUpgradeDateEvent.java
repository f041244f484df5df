/*
 * Tells receivers whether the refreshed state is an upgrade, through the isUpgrade flag.
 */
package com.norrovel.dating.lib.event;

/**
 * Posted when the upgrade (membership) date was refreshed.
 */
public class UpdateUpgradeDateEvent implements BaseEvent {
    public boolean isUpgrade;

    public UpdateUpgradeDateEvent(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }
}
