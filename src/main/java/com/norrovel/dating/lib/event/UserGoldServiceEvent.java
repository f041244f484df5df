/*
 * Has no constructor: senders set isGold, and clear isNeedRefreshGoldDay to skip the refresh.
 */
package com.norrovel.dating.lib.event;

/**
 * Posted when the gold (paid) membership state is known; by default the receiver also refreshes the gold days.
 */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
    public boolean isNeedRefreshGoldDay = true;
}
