/*
 * Holds selected gender keys as one string.
 */
package com.norrovel.dating.lib.event;

public class UpdateGenderEvent implements BaseEvent {
    private String selectKeys;

    public String getSelectKeys() {
        // Never returns null: an unset or null value comes back as an empty string.
        return selectKeys == null ? "" : selectKeys;
    }

    public void setSelectKeys(String selectKeys) {
        this.selectKeys = selectKeys;
    }
}
