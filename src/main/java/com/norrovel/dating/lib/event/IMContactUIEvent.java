package com.norrovel.dating.lib.event;

/**
 * Posted when the chat contact list was loaded; uiState tells the screen what to do.
 */
public class IMContactUIEvent implements BaseEvent {
    public int uiState;
    public int page;
    public int size;
    public boolean isUpdated;

    public IMContactUIEvent(int uiState) {
        this.uiState = uiState;
    }
}
