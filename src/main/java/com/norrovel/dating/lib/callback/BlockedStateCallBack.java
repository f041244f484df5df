/*
 * Declares a single-method listener for a user's new blocked state.
 */
package com.norrovel.dating.lib.callback;

/**
 * Told when the blocked state of a user changed.
 */
public interface BlockedStateCallBack {

    void toKnowBlockedState(boolean isBlocked);
}
