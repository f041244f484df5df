/*
 * A plain mutable holder: content is the reason text and icon an int. Until set, content is null
 * and icon is 0.
 */
package com.norrovel.dating.basic.model;

/**
 * One leaving reason offered when deleting the account: its text and icon.
 */
public class DeleteAccountReasonBean {
    private String content;
    private int icon;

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
}
