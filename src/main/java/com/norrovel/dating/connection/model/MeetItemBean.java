/*
 * Mutable holder for one meet tile, filled through its setters; redPointCount is the unread number
 * that tile shows.
 */
package com.norrovel.dating.connection.model;

/**
 * One tile of the meet screen: its label, icon and unread count.
 */
public class MeetItemBean {
    private String content;
    private int icon;
    /**
     * 0 until it is set.
     */
    private int redPointCount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getRedPointCount() {
        return redPointCount;
    }

    public void setRedPointCount(int redPointCount) {
        this.redPointCount = redPointCount;
    }
}
