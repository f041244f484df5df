package com.norrovel.dating.lib.event;

/**
 * Asks the music player to stop (clearMusic) or pause.
 */
public class StopMusicEvent implements BaseEvent {
    private boolean clearMusic;

    public StopMusicEvent(boolean clearMusic) {
        this.clearMusic = clearMusic;
    }

    public boolean isClearMusic() {
        return clearMusic;
    }
}
