package com.norrovel.dating.lib.event;

/**
 * Posted after a new session was requested; tells whether the login worked.
 */
public class ReLoginEvent implements BaseEvent {
    private boolean loginResult;

    public ReLoginEvent(boolean loginResult) {
        this.loginResult = loginResult;
    }

    public boolean getLoginResult() {
        return loginResult;
    }
}
