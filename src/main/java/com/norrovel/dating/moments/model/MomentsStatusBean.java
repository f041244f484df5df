package com.norrovel.dating.moments.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A moment waiting to be published, kept in the local database until the upload succeeds.
 * Status: 1 failed, 2 successful, 3 uploading, 4 waiting.
 */
@Entity
public class MomentsStatusBean {
    @Id
    private String id;
    private String userId;
    private int status;
    private String type;
    private String text;
    private boolean isLuxuryShow;
    private int progress;
    private int momentTag;
    private int photoType;
    private String luxuryCategory;
    private String imgPath;

    public MomentsStatusBean(String id, String userId, int status, String type, String text, boolean isLuxuryShow,
                             int progress, int momentTag, int photoType, String luxuryCategory, String imgPath) {
        this.id = id;
        this.userId = userId;
        this.status = status;
        this.type = type;
        this.text = text;
        this.isLuxuryShow = isLuxuryShow;
        this.progress = progress;
        this.momentTag = momentTag;
        this.photoType = photoType;
        this.luxuryCategory = luxuryCategory;
        this.imgPath = imgPath;
    }

    public MomentsStatusBean() {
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

    public boolean getIsLuxuryShow() {
        return isLuxuryShow;
    }

    public void setIsLuxuryShow(boolean isLuxuryShow) {
        this.isLuxuryShow = isLuxuryShow;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMomentTag() {
        return momentTag;
    }

    public void setMomentTag(int momentTag) {
        this.momentTag = momentTag;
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

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
