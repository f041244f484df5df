/*
 * Carries one moment's id, owner, content type, text and photo details, together with a numeric
 * status and a progress value. The class defines the status codes and type strings as constants,
 * but its setters do not check that a field holds one of them.
 */
package com.norrovel.dating.lib.bean;

public class MomentsStatusBean {

    /**
     * Status codes run from 1 to 4; the status field starts at 0, which matches none of them until
     * setStatus is called.
     */
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SUCCESSFUL = 2;
    public static final int STATUS_PROGRESS = 3;
    public static final int STATUS_STANDBY = 4;

    /**
     * Values meant for the type field; setType still accepts any string.
     */
    public static final String TYPE_ALL = "photo_and_text";
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_TEXT = "text";

    private String id;
    private String userId;
    private int status;
    private String type;
    private String text;
    private boolean isLuxuryShow;
    private int progress;
    /**
     * The explicit 0 equals the default Java gives an int field, so it changes nothing.
     */
    private int momentTag = 0;
    private int photoType;
    private String luxuryCategory;
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getMomentTag() {
        return momentTag;
    }

    public void setMomentTag(int momentTag) {
        this.momentTag = momentTag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLuxuryShow() {
        return isLuxuryShow;
    }

    public void setLuxuryShow(boolean luxuryShow) {
        isLuxuryShow = luxuryShow;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getLuxuryCategory() {
        return luxuryCategory;
    }

    public void setLuxuryCategory(String luxuryCategory) {
        this.luxuryCategory = luxuryCategory;
    }

    @Override
    public String toString() {
        // Includes only userId, status and isLuxuryShow, one per line, so id, text and progress
        // never appear in this output.
        return "userId->" + userId + "\nstatus->" + status + "\nisLuxuryShow->" + isLuxuryShow;
    }
}
