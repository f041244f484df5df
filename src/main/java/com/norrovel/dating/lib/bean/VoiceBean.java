/*
 * Serializable record of one voice clip, holding its id, key, view URL, duration and added time as
 * strings, plus an isPlaying flag. Getters and setters pass values through unchanged, so nothing
 * here parses voice_time or added_time.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class VoiceBean implements Serializable {
    /**
     * Starts false and changes only through setPlaying; no other field depends on it.
     */
    private boolean isPlaying;
    private String voice_id;
    private String voice_key;
    private String view_url;
    private String voice_time;
    private String added_time;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public String getVoice_key() {
        return voice_key;
    }

    public void setVoice_key(String voice_key) {
        this.voice_key = voice_key;
    }

    public String getView_url() {
        return view_url;
    }

    public void setView_url(String view_url) {
        this.view_url = view_url;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public String getAdded_time() {
        return added_time;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }
}
